// Stand-in for Minecraft's PickaxeItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, Item.Properties properties) {
        super(tier, mineable("pickaxe"), properties);
    }
}
