// Stand-in for Minecraft's SharedSuggestionProvider (not served by a registry): only what celestemod uses.
package net.minecraft.commands;

public class SharedSuggestionProvider {
}
