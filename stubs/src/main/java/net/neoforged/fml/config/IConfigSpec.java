// Stand-in for FML's IConfigSpec (not served by a registry): only what celestemod uses.
package net.neoforged.fml.config;

public interface IConfigSpec {
}
