// Stand-in for FML's ModConfig (not served by a registry): only what celestemod uses.
package net.neoforged.fml.config;

public class ModConfig {
    public static class Type<T> {
    }
}
