/*
 * Automatic firearm whose every shot fires six projectiles with a fixed inaccuracy of 10. Both
 * values ignore the player, weapon and shot profile. Firing, timing and the remaining stats come
 * from AutomaticFirearmItem and the GunStats passed in.
 */
package com.melnomex.celestemod.items.custom;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A fully automatic shotgun that fires six projectiles per shot with a wide spread. */
public class QuadBarrelShotgunItem extends AutomaticFirearmItem {
    private static final int PROJECTILE_COUNT = 6;
    private static final float SPREAD_INACCURACY = 10.0F;

    public QuadBarrelShotgunItem(
            RedRyderItem.GunStats baseStats,
            String descriptionTranslationKey,
            Item.Properties properties
    ) {
        super(baseStats, descriptionTranslationKey, 0.0D, properties);
    }

    @Override
    protected int projectileCount(
            ServerPlayer player,
            ItemStack weapon,
            RedRyderItem.ShotProfile shotProfile
    ) {
        return PROJECTILE_COUNT;
    }

    @Override
    protected float projectileInaccuracy(
            ServerPlayer player,
            ItemStack weapon,
            RedRyderItem.ShotProfile shotProfile
    ) {
        return SPREAD_INACCURACY;
    }
}
