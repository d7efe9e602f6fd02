// Stand-in for Minecraft's ArrowItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class ArrowItem extends Item {
    public ArrowItem(Item.Properties properties) {
        super(properties);
    }
}
