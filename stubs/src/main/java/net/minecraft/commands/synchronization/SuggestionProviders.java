// Stand-in for Minecraft's SuggestionProviders (not served by a registry): only what celestemod uses.
package net.minecraft.commands.synchronization;

public class SuggestionProviders {
}
