// Stand-in for Minecraft's NarratedElementType (not served by a registry): the kinds of text a NarrationElementOutput takes.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE,
    POSITION,
    HINT,
    USAGE
}
