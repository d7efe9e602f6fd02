// Stand-in for NeoForge's ExistingFileHelper (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.common.data;

public class ExistingFileHelper {
}
