// Stand-in for Minecraft's AttributeModifier (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifier {
    public static class Operation {
    }
}
