// Stand-in for Minecraft's SimpleSoundInstance (not served by a registry): only what celestemod uses.
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
