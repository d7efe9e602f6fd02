// Stand-in for Minecraft's IoSupplier (not served by a registry): only what celestemod uses.
package net.minecraft.server.packs.resources;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
