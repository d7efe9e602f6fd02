// Stand-in for Minecraft's SoundEvents (not served by a registry): only what celestemod uses.
package net.minecraft.sounds;

public class SoundEvents {
}
