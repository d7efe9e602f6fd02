// Stand-in for Minecraft's ContainerListener (not served by a registry): only what celestemod uses.
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
