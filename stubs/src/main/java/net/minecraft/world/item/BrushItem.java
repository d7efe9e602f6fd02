// Stand-in for Minecraft's BrushItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class BrushItem extends Item {
    public BrushItem(Item.Properties properties) {
        super(properties);
    }
}
