// Stand-in for Minecraft's ItemAttributeModifiers (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.component;

public class ItemAttributeModifiers {
    public static class Builder<T, U> {
    }
    public static class Entry<T, U> {
    }
}
