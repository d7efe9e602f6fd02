// Stand-in for Minecraft's SpawnEggItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    private final EntityType<?> defaultType;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(EntityType<? extends Mob> defaultType, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.defaultType = defaultType;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public int getColor(int tintIndex) {
        return tintIndex == 0 ? this.backgroundColor : this.highlightColor;
    }

    /**
     * The stack is ignored here, unlike Minecraft, which first reads a type from the stack's
     * entity data.
     */
    public EntityType<?> getType(ItemStack stack) {
        return this.getDefaultType();
    }

    protected EntityType<?> getDefaultType() {
        return this.defaultType;
    }
}
