/*
 * Gun variant that rewards firing just as its cooldown ends: each shot within four ticks of the
 * expected ready tick raises a rhythm level up to 3, shortening the next cooldown and adding
 * critical chance, and a mistimed shot resets it to zero. prepareShot reads this state and
 * afterSuccessfulShot writes it, both in the player's persistent data, so it belongs to the player
 * and is shared by all revolvers they use.
 */
package com.melnomex.celestemod.items.custom;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class RevolverItem extends RedRyderItem {
    private static final String READY_TICK_TAG = "celestemodRevolverReadyTick";
    private static final String RHYTHM_TAG = "celestemodRevolverRhythm";
    private static final int TIMING_WINDOW_TICKS = 4;
    private static final int MAX_RHYTHM_LEVEL = 3;
    private static final int COOLDOWN_REDUCTION_PER_LEVEL = 2;
    private static final double CRITICAL_BONUS_PER_LEVEL = 0.02D;

    public RevolverItem(RedRyderItem.GunStats baseStats, String descriptionTranslationKey, Item.Properties properties) {
        super(baseStats, descriptionTranslationKey, properties);
    }

    @Override
    protected RedRyderItem.ShotProfile prepareShot(ServerPlayer player, ItemStack weapon, RedRyderItem.GunStats stats) {
        long currentTick = player.level().getGameTime();
        long expectedReadyTick = player.getPersistentData().getLong(READY_TICK_TAG);
        int previousRhythm = player.getPersistentData().getInt(RHYTHM_TAG);
        // The cooldown ends at the stored tick, so the window runs from it to four ticks later; an
        // unset (zero) tick never counts. Example: use time 12 at rhythm 2 gives cooldown 8 and
        // crit +0.04, with use time itself unchanged.
        boolean wellTimed = expectedReadyTick > 0L
                && currentTick >= expectedReadyTick
                && currentTick <= expectedReadyTick + TIMING_WINDOW_TICKS;
        int rhythmLevel = wellTimed ? Math.min(MAX_RHYTHM_LEVEL, previousRhythm + 1) : 0;
        int cooldown = Math.max(1, stats.useTime() - rhythmLevel * COOLDOWN_REDUCTION_PER_LEVEL);
        RedRyderItem.GunStats timedStats = new RedRyderItem.GunStats(
                stats.damage(),
                stats.knockback(),
                stats.criticalChance() + rhythmLevel * CRITICAL_BONUS_PER_LEVEL,
                stats.useTime(),
                stats.velocity()
        );
        return new RedRyderItem.ShotProfile(timedStats, cooldown, rhythmLevel);
    }

    @Override
    protected void afterSuccessfulShot(ServerPlayer player, ItemStack weapon, RedRyderItem.ShotProfile shotProfile) {
        // Written only after a projectile spawned, so a failed shot keeps the previous timing.
        player.getPersistentData().putLong(READY_TICK_TAG, player.level().getGameTime() + shotProfile.cooldownTicks());
        player.getPersistentData().putInt(RHYTHM_TAG, shotProfile.rhythmLevel());
    }
}
