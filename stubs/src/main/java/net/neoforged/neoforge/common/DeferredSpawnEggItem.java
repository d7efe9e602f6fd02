// Stand-in for NeoForge's DeferredSpawnEggItem (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.common;

public class DeferredSpawnEggItem {
}
