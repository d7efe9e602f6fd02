// Stand-in for Minecraft's ShovelItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class ShovelItem extends DiggerItem {
    public ShovelItem(Tier tier, Item.Properties properties) {
        super(tier, mineable("shovel"), properties);
    }
}
