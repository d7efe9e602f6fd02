// Stand-in for FML's FMLPaths (not served by a registry): only what celestemod uses.
package net.neoforged.fml.loading;

public class FMLPaths {
}
