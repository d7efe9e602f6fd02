// Stand-in for Minecraft's BlockBehaviour (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block.state;

public class BlockBehaviour {
    public static class Properties {
    }
}
