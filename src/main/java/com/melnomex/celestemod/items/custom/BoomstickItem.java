/*
 * A multi-pellet form of RedRyderItem that fires several projectiles per shot with a wide, fixed
 * spread.
 */
package com.melnomex.celestemod.items.custom;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class BoomstickItem extends RedRyderItem {
    private static final float SPREAD_INACCURACY = 8.0F;

    public BoomstickItem(GunStats baseStats, String descriptionTranslationKey, Properties properties) {
        super(baseStats, descriptionTranslationKey, properties);
    }

    @Override
    protected int projectileCount(ServerPlayer player, ItemStack weapon, ShotProfile shotProfile) {
        // nextInt(2) yields 0 or 1, so each shot fires 3 or 4 projectiles whatever the weapon or
        // shot profile.
        return 3 + player.getRandom().nextInt(2);
    }

    @Override
    protected float projectileInaccuracy(ServerPlayer player, ItemStack weapon, ShotProfile shotProfile) {
        return SPREAD_INACCURACY;
    }
}
