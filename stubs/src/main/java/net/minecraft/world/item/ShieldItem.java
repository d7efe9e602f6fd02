// Stand-in for Minecraft's ShieldItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Item.Properties properties) {
        super(properties);
    }
}
