// Stand-in for FML's ModList (not served by a registry): only what celestemod uses.
package net.neoforged.fml;

public class ModList {
}
