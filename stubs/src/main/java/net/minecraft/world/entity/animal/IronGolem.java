// Stand-in for Minecraft's IronGolem (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.animal;

public class IronGolem {
}
