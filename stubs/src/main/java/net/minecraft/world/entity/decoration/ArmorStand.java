// Stand-in for Minecraft's ArmorStand (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.decoration;

public class ArmorStand {
}
