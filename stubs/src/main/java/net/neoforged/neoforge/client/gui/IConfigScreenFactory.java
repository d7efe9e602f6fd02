// Stand-in for NeoForge's IConfigScreenFactory (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.gui;

public class IConfigScreenFactory {
}
