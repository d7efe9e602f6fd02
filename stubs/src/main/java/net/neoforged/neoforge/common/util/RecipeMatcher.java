// Stand-in for NeoForge's RecipeMatcher (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.common.util;

public class RecipeMatcher {
}
