// Stand-in for Minecraft's DataProvider (not served by a registry): only what celestemod uses.
package net.minecraft.data;

import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    CompletableFuture<?> run(CachedOutput output);

    String getName();
}
