// Stand-in for Minecraft's Music (not served by a registry): only what celestemod uses.
package net.minecraft.sounds;

public class Music {
}
