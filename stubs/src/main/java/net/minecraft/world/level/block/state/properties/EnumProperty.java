// Stand-in for Minecraft's EnumProperty (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block.state.properties;

public class EnumProperty<T> {
}
