// Stand-in for Minecraft's DataGenerator (not served by a registry): only what celestemod uses.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class DataGenerator {
    private final PackOutput packOutput;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path rootOutputFolder) {
        this.packOutput = new PackOutput(rootOutputFolder);
    }

    public PackOutput getPackOutput() {
        return packOutput;
    }

    public <T extends DataProvider> T addProvider(boolean toRun, T provider) {
        if (toRun) {
            providers.add(provider);
        }
        return provider;
    }

    public List<DataProvider> getProviders() {
        return providers;
    }

    /**
     * Files are always rewritten here; Minecraft's run skips files whose cached hash is unchanged.
     */
    public void run() {
        for (DataProvider provider : providers) {
            provider.run(CachedOutput.NO_CACHE).join();
        }
    }
}
