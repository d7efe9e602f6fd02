// Stand-in for Minecraft's ResourceManagerReloadListener (not served by a registry): only what celestemod uses.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);
}
