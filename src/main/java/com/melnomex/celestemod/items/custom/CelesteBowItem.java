package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.ranged.BowStats;
import com.melnomex.celestemod.mechanics.ranged.BowStatsRegistry;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.EventHooks;

/**
 * A bow with its own stats. The draw follows the vanilla charge curve stretched over the bow's use
 * time, and a full draw launches the arrow at the bow's velocity. BowProjectileEvents then puts
 * the bow's damage, knockback and critical chance on the arrow.
 */
public class CelesteBowItem extends BowItem {
    private final BowStats stats;

    public CelesteBowItem(BowStats stats, Properties properties) {
        super(properties);
        this.stats = stats;
    }

    public BowStats stats() {
        return stats;
    }

    @Override
    public void releaseUsing(ItemStack bow, Level level, LivingEntity user, int timeLeft) {
        if (!(user instanceof Player player)) {
            return;
        }
        ItemStack arrow = player.getProjectile(bow);
        if (arrow.isEmpty()) {
            return;
        }
        int charge = EventHooks.onArrowLoose(bow, level, player, getUseDuration(bow, user) - timeLeft, true);
        if (charge < 0) {
            return;
        }
        // Modifier bonuses change the use time and velocity of this stack.
        BowStats effective = BowStatsRegistry.getEffectiveStats(bow).orElse(stats);
        float power = BowStatsRegistry.powerForCharge(charge, effective.useTime());
        if (power < 0.1F) {
            return;
        }
        List<ItemStack> projectiles = draw(bow, arrow, player);
        if (level instanceof ServerLevel serverLevel && !projectiles.isEmpty()) {
            shoot(serverLevel, player, player.getUsedItemHand(), bow, projectiles,
                    power * BowStatsRegistry.toMinecraftVelocity(effective.velocity()), 1.0F, power == 1.0F, null);
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS,
                1.0F, 1.0F / (level.getRandom().nextFloat() * 0.4F + 1.2F) + power * 0.5F);
        player.awardStat(Stats.ITEM_USED.get(this));
    }
}
