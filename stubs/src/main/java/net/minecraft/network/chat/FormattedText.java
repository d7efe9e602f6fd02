// Stand-in for Minecraft's FormattedText (not served by a registry): only what celestemod uses.
package net.minecraft.network.chat;

public interface FormattedText {
    FormattedText EMPTY = () -> "";

    String getString();

    static FormattedText of(String text) {
        return () -> text;
    }
}
