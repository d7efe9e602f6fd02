// Stand-in for NeoForge's Dist (not served by a registry): only what celestemod uses.
package net.neoforged.api.distmarker;

public class Dist {
}
