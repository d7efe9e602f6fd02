// Stand-in for Minecraft's RenderType (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer;

public class RenderType {
    public static class CompositeState {
    }
}
