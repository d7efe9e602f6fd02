// Stand-in for Minecraft's FormattedText (not served by a registry): only what celestemod uses.
package net.minecraft.network.chat;

public class FormattedText {
}
