// Stand-in for Minecraft's AttributeSupplier (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.ai.attributes;

public class AttributeSupplier {
    public static class Builder<T, U> {
    }
}
