// Stand-in for NeoForge's IMenuTypeExtension (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.common.extensions;

public class IMenuTypeExtension {
}
