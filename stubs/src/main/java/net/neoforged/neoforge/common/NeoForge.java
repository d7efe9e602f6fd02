// Stand-in for NeoForge's NeoForge (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.common;

public class NeoForge {
}
