// Stand-in for Minecraft's PotionItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(Item.Properties properties) {
        super(properties);
    }
}
