// Stand-in for Minecraft's AxeItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, Item.Properties properties) {
        super(tier, mineable("axe"), properties);
    }
}
