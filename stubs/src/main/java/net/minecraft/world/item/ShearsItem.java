// Stand-in for Minecraft's ShearsItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class ShearsItem extends Item {
    public ShearsItem(Item.Properties properties) {
        super(properties);
    }
}
