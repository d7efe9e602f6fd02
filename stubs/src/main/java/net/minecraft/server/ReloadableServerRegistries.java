// Stand-in for Minecraft's ReloadableServerRegistries (not served by a registry): only what celestemod uses.
package net.minecraft.server;

public class ReloadableServerRegistries {
    public static class Holder<T> {
    }
}
