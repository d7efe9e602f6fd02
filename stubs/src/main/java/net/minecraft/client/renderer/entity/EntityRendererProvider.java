// Stand-in for Minecraft's EntityRendererProvider (not served by a registry): only what celestemod uses.
package net.minecraft.client.renderer.entity;

public class EntityRendererProvider {
    public static class Context {
    }
}
