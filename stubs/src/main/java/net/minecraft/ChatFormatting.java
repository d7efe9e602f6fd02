// Stand-in for Minecraft's ChatFormatting (not served by a registry): only what celestemod uses.
package net.minecraft;

public class ChatFormatting {
}
