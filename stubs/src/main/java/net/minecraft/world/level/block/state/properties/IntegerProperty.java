// Stand-in for Minecraft's IntegerProperty (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty {
}
