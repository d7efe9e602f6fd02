// Stand-in for Minecraft's Wolf (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.animal;

public class Wolf {
}
