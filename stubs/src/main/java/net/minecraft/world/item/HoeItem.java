// Stand-in for Minecraft's HoeItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, Item.Properties properties) {
        super(tier, mineable("hoe"), properties);
    }
}
