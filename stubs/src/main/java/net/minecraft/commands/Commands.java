// Stand-in for Minecraft's Commands (not served by a registry): only what celestemod uses.
package net.minecraft.commands;

public class Commands {
}
