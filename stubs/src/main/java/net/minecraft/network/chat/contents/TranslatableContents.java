// Stand-in for Minecraft's TranslatableContents (not served by a registry): only what celestemod uses.
package net.minecraft.network.chat.contents;

public class TranslatableContents {
}
