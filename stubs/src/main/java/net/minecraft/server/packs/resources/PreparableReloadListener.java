// Stand-in for Minecraft's PreparableReloadListener (not served by a registry): only what celestemod uses.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    default String getName() {
        return getClass().getSimpleName();
    }
}
