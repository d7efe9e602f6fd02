// Stand-in for Minecraft's TridentItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Item.Properties properties) {
        super(properties);
    }
}
