// Stand-in for FML's FMLEnvironment (not served by a registry): only what celestemod uses.
package net.neoforged.fml.loading;

public class FMLEnvironment {
}
