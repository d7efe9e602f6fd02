// Stand-in for Minecraft's EquipmentSlot (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

public class EquipmentSlot {
}
