// Stand-in for Minecraft's ResourceLocationArgument (not served by a registry): only what celestemod uses.
package net.minecraft.commands.arguments;

public class ResourceLocationArgument {
}
