// Stand-in for Minecraft's Item (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class Item {
    public static class Properties {
    }
    public static class TooltipContext {
    }
}
