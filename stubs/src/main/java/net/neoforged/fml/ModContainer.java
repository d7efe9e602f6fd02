// Stand-in for FML's ModContainer (not served by a registry): only what celestemod uses.
package net.neoforged.fml;

public class ModContainer {
}
