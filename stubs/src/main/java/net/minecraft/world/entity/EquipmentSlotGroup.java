// Stand-in for Minecraft's EquipmentSlotGroup (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

public class EquipmentSlotGroup {
}
