// Stand-in for Minecraft's EntityArgument (not served by a registry): only what celestemod uses.
package net.minecraft.commands.arguments;

public class EntityArgument {
}
