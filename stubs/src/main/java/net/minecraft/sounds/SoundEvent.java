// Stand-in for Minecraft's SoundEvent (not served by a registry): only what celestemod uses.
package net.minecraft.sounds;

public class SoundEvent {
}
