// Stand-in for Jade's IPluginConfig (not served by a registry): only what celestemod uses.
package snownee.jade.api.config;

public class IPluginConfig {
}
