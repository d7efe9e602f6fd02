// Stand-in for Jade's plugin config (not served by a registry): keeps each config key's value.
package snownee.jade.impl.config;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import snownee.jade.api.config.IPluginConfig;

public final class PluginConfig implements IPluginConfig {
    private final Map<ResourceLocation, Boolean> values = new LinkedHashMap<>();

    public void addConfig(ResourceLocation key, boolean defaultValue) {
        values.putIfAbsent(key, defaultValue);
    }

    public void set(ResourceLocation key, boolean value) {
        values.put(key, value);
    }

    public Map<ResourceLocation, Boolean> getValues() {
        return Map.copyOf(values);
    }

    @Override
    public boolean get(ResourceLocation key) {
        return values.getOrDefault(key, false);
    }
}
