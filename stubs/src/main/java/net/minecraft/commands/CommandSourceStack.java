// Stand-in for Minecraft's CommandSourceStack (not served by a registry): only what celestemod uses.
package net.minecraft.commands;

public class CommandSourceStack {
}
