// Stand-in for Jade's IPluginConfig (not served by a registry): only what celestemod uses.
package snownee.jade.api.config;

import net.minecraft.resources.ResourceLocation;

public interface IPluginConfig {
    boolean get(ResourceLocation key);
}
