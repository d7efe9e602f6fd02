// Stand-in for Minecraft's FormattedCharSink (not served by a registry): receives styled characters.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, Style style, int codePoint);
}
