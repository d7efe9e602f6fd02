// Stand-in for Minecraft's LingeringPotionItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class LingeringPotionItem extends PotionItem {
    public LingeringPotionItem(Item.Properties properties) {
        super(properties);
    }
}
