// Stand-in for Minecraft's SoundInstance (not served by a registry): the type SoundManager.play takes.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public interface SoundInstance {
    SoundEvent getSound();

    float getVolume();

    float getPitch();
}
