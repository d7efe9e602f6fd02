// Stand-in for Minecraft's PlainTextContents (not served by a registry): literal text.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record PlainTextContents(String text) implements ComponentContents {
    public static ComponentContents create(String text) {
        return text.isEmpty() ? ComponentContents.EMPTY : new PlainTextContents(text);
    }

    @Override
    public String resolve() {
        return text;
    }

    @Override
    public String toString() {
        return "literal{" + text + "}";
    }
}
