// Stand-in for Minecraft's FormattedCharSequence (not served by a registry): only what celestemod uses.
package net.minecraft.util;

public class FormattedCharSequence {
}
