// Stand-in for NeoForge's TriState (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.common.util;

public class TriState {
}
