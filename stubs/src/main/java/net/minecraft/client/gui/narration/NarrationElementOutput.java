// Stand-in for Minecraft's NarrationElementOutput (not served by a registry): only what celestemod uses.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(NarratedElementType type, Component contents);
}
