// Stand-in for Minecraft's DisplayInfo (not served by a registry): only what celestemod uses.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class DisplayInfo {
    private final Component title;
    private final Component description;
    private final ItemStack icon;
    private float x;
    private float y;

    /**
     * Only icon, title and description are taken; the game's frame, background and display flags
     * are absent.
     */
    public DisplayInfo(ItemStack icon, Component title, Component description) {
        this.icon = icon;
        this.title = title;
        this.description = description;
    }

    public ItemStack getIcon() {
        return icon;
    }

    public Component getTitle() {
        return title;
    }

    public Component getDescription() {
        return description;
    }

    public void setLocation(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
