// Stand-in for Minecraft's SoundSource (not served by a registry): only what celestemod uses.
package net.minecraft.sounds;

public class SoundSource {
}
