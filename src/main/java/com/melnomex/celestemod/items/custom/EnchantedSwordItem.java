/*
 * A celestial sword that also fires an enchanted beam. fireProjectile builds the beam from
 * effectiveStats(stack), so the beam's stats and the cooldown length both reflect the stack's
 * modifiers. If the beam cannot be added to the level, it returns false with no cooldown, stat or
 * sound.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.entity.projectile.EnchantedSwordBeamProjectile;
import com.melnomex.celestemod.mechanics.ranged.StaffCastingOrigin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class EnchantedSwordItem extends CelestialSwordItem {
    public static final WeaponStats BASE_STATS = new WeaponStats(23.0D, 4.25D, 0.04D, 21, 9.5D);
    public static final int SELL_PRICE_GOLD = 3;
    private static final double PROJECTILE_SPEED_SCALE = 0.2916666666666667D;

    public EnchantedSwordItem(Item.Properties properties) {
        super("enchanted_sword", BASE_STATS, properties);
    }

    @Override
    protected String descriptionKey() {
        return "tooltip.celestemod.enchanted_sword.description";
    }

    @Override
    public boolean fireProjectile(ServerPlayer player, InteractionHand hand, ItemStack stack) {
        WeaponStats stats = effectiveStats(stack);
        EnchantedSwordBeamProjectile beam = new EnchantedSwordBeamProjectile(player.serverLevel(), player, stats);
        // Launch speed is the effective velocity multiplied by PROJECTILE_SPEED_SCALE.
        StaffCastingOrigin.shootFromHand(beam, player, hand, (float) (stats.velocity() * PROJECTILE_SPEED_SCALE));
        if (!player.serverLevel().addFreshEntity(beam)) {
            return false;
        }
        // The cooldown uses the effective use time, so modifiers change the beam's fire rate.
        player.getCooldowns().addCooldown(this, stats.useTime());
        player.awardStat(Stats.ITEM_USED.get(this));
        player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.35F, 1.5F);
        return true;
    }
}
