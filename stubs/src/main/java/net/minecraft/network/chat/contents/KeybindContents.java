// Stand-in for Minecraft's KeybindContents (not served by a registry): shows the key's name (no key mapping lookup).
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record KeybindContents(String name) implements ComponentContents {
    @Override
    public String resolve() {
        return name;
    }

    @Override
    public String toString() {
        return "keybind{" + name + "}";
    }
}
