/*
 * Handles coin value when a player dies and when a player kills a mob. On a player death without
 * keepInventory, coin stacks are pulled out of the drops and their value, plus the value from
 * takeSpecialCoins, is split by difficulty. The dropped share is re-added as coin stacks and the
 * retained share is credited to per-level PendingDeathCoins storage under the player's UUID.
 * restorePendingCoins pays that credit back into the live player's inventory on login, every 20
 * ticks, or through restoreRetainedCoins, and clears it only once the payment succeeds. Player
 * kills of other entities go to dropMobRewards, which picks one reward source in a fixed order.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.CelesteMod;
import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.entity.monster.MeteorHeadEntity;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.currency.CoinEconomy;
import com.melnomex.celestemod.mechanics.currency.MobRewardsConfig;
import com.melnomex.celestemod.mechanics.currency.PendingDeathCoins;
import com.melnomex.celestemod.mechanics.entities.UniversalEntityConfig;
import com.melnomex.celestemod.mechanics.mobs.ZombieProfile;
import com.melnomex.celestemod.mechanics.mobs.ZombieStatsEvents;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class CoinEvents {
    private CoinEvents() {}

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Pending coins are restored before the normalization pass, so that pass sees the restored
        // coins too.
        restorePendingCoins(player);

        if (ServerConfig.AUTO_COIN_CONVERSION.get()) {
            CoinEconomy.normalizePlayerCoins(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Retrying once a second picks up credits that could not be paid earlier, for example
        // while the player was dying, since the credit stays stored until a payment succeeds.
        if (player.tickCount % 20 == 0) {
            restorePendingCoins(player);
        }
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // With keepInventory the coins stay in the inventory, so nothing is split or credited.
            if (player.level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
                return;
            }

            long coinValue = CoinEconomy.valueOfDrops(event.getDrops()) + CoinEconomy.takeSpecialCoins(player);
            if (coinValue <= 0L) {
                return;
            }

            // Coin stacks leave the drops before the dropped share is re-added, so the same value
            // is never dropped twice.
            CoinEconomy.removeCoinDrops(event.getDrops());

            // Worked example: a value of 1000 on Normal gives round(750) = 750 dropped and 250
            // retained; on Hard all 1000 drop, and on Peaceful the factor is 0 so all 1000 are
            // retained.
            long droppedValue = Math.round(coinValue * dropFactor(player.level().getDifficulty()));
            // Clamped at zero in case rounding the double product lands above coinValue for very
            // large values.
            long retainedValue = Math.max(0L, coinValue - droppedValue);
            if (retainedValue > 0L) {
                PendingDeathCoins.get(player.serverLevel()).credit(player.getUUID(), retainedValue);
            }

            for (ItemStack stack : CoinEconomy.toStacks(droppedValue)) {
                ItemEntity drop = new ItemEntity(
                        player.level(),
                        player.getX(),
                        player.getY() + 0.5,
                        player.getZ(),
                        stack);
                // A 40-tick pickup delay, longer than the 10 ticks on mob rewards.
                drop.setPickUpDelay(40);
                event.getDrops().add(drop);
            }
            return;
        }

        dropMobRewards(event);
    }

    /**
     * Only runs for a non-player entity whose damage source entity is a player. The order is:
     * per-entity rewards when UniversalEntityConfig is active, then per-type configured rewards,
     * then no rewards for meteor heads, then the zombie coin reward, and finally the type-level
     * fallback lookup.
     */
    private static void dropMobRewards(LivingDropsEvent event) {
        var entity = event.getEntity();
        if (entity instanceof Player || !(event.getSource().getEntity() instanceof Player)) {
            return;
        }

        if (UniversalEntityConfig.isActive()) {
            MobRewardsConfig.MobRewards rewards = MobRewardsConfig.getRewards(entity);
            if (rewards == null) {
                return;
            }

            if (ServerConfig.MOB_COIN_DROPS.get()) {
                dropRewardCoins(event, entity, rewards.coins());
            }
            dropRewardItems(event, entity, rewards);

            // The arm has a 0.4% chance (0.004), only when arm drops are enabled, the entity is
            // not an undead miner, and a ZombieProfile can be built for it.
            if (ServerConfig.ZOMBIE_ARM_DROPS.get()
                    && !ZombieStatsEvents.isUndeadMiner(entity)
                    && ZombieProfile.from(entity).isPresent()
                    && entity.getRandom().nextDouble() < 0.004) {
                addDrop(event, entity, new net.minecraft.world.item.ItemStack(ModItems.ZOMBIE_ARM.get()));
            }
            return;
        }

        if (MobRewardsConfig.hasMob(entity.getType())) {
            MobRewardsConfig.MobRewards rewards = MobRewardsConfig.getRewards(entity.getType());
            if (ServerConfig.MOB_COIN_DROPS.get()) {
                dropRewardCoins(event, entity, rewards.coins());
            }
            dropRewardItems(event, entity, rewards);
            return;
        }

        // Meteor heads without a configured entry drop no rewards.
        if (entity instanceof MeteorHeadEntity) {
            return;
        }

        long zombieCoins = ZombieStatsEvents.getCoinReward(entity);
        // A negative value means no zombie coin reward applies, and control falls through to the
        // type-level fallback; zero or more takes this branch.
        if (zombieCoins >= 0L) {
            if (ServerConfig.MOB_COIN_DROPS.get()) {
                dropExactCoins(event, entity, zombieCoins);
            }
            if (ServerConfig.ZOMBIE_ARM_DROPS.get()
                    && !ZombieStatsEvents.isUndeadMiner(entity)
                    && entity.getRandom().nextDouble() < 0.004) {
                addDrop(event, entity, new net.minecraft.world.item.ItemStack(ModItems.ZOMBIE_ARM.get()));
            }
            return;
        }

        // Reached when hasMob was false for this type, so the drops depend entirely on what
        // getRewards returns for an unlisted type.
        MobRewardsConfig.MobRewards rewards = MobRewardsConfig.getRewards(entity.getType());
        if (ServerConfig.MOB_COIN_DROPS.get()) {
            dropRewardCoins(event, entity, rewards.coins());
        }
        dropRewardItems(event, entity, rewards);
    }

    /**
     * Drops the exact value with no chance roll, unlike dropRewardCoins.
     */
    private static void dropExactCoins(LivingDropsEvent event, LivingEntity entity, long value) {
        for (ItemStack stack : CoinEconomy.toStacks(value)) {
            addDrop(event, entity, stack);
        }
    }

    private static void addDrop(LivingDropsEvent event, LivingEntity entity, ItemStack stack) {
        ItemEntity drop = new ItemEntity(entity.level(), entity.getX(),
                entity.getY() + 0.35, entity.getZ(), stack);
        drop.setPickUpDelay(10);
        event.getDrops().add(drop);
    }

    private static void dropRewardCoins(
            LivingDropsEvent event,
            net.minecraft.world.entity.LivingEntity entity,
            MobRewardsConfig.CoinReward coins) {
        // nextDouble lies in [0, 1), so a chance of 1.0 always passes and a chance of 0.25 passes
        // about a quarter of the time.
        if (!coins.canDrop() || entity.getRandom().nextDouble() > coins.chance()) {
            return;
        }

        // Uniform between the bounds inclusive: minCopper 5 and maxCopper 8 give a range of 3 and
        // a value from 5 to 8.
        long value = coins.minCopper() + randomRange(entity, coins.maxCopper() - coins.minCopper());
        if (value <= 0L) {
            return;
        }

        for (ItemStack stack : CoinEconomy.toStacks(value)) {
            ItemEntity drop = new ItemEntity(
                    entity.level(),
                    entity.getX(),
                    entity.getY() + 0.35,
                    entity.getZ(),
                    stack);
            drop.setPickUpDelay(10);
            event.getDrops().add(drop);
        }
    }

    private static void dropRewardItems(
            LivingDropsEvent event,
            net.minecraft.world.entity.LivingEntity entity,
            MobRewardsConfig.MobRewards rewards) {
        for (MobRewardsConfig.ItemReward reward : rewards.drops()) {
            if (!reward.canDrop() || entity.getRandom().nextDouble() > reward.chance()) {
                continue;
            }

            // Unregistered item ids are logged and skipped, so one bad entry does not stop the
            // other drops.
            Item item = BuiltInRegistries.ITEM.getOptional(reward.itemId()).orElse(null);
            if (item == null) {
                CelesteMod.LOGGER.warn("Skipping mob reward drop because item {} is not registered", reward.itemId());
                continue;
            }

            // Same inclusive range as coins: min 1 and max 3 give a count from 1 to 3; when max is
            // below min, the count is min.
            int count = reward.min() + (int) randomRange(entity, reward.max() - reward.min());
            ItemStack stack = new ItemStack(item, count);
            ItemEntity drop = new ItemEntity(
                    entity.level(),
                    entity.getX(),
                    entity.getY() + 0.35,
                    entity.getZ(),
                    stack);
            drop.setPickUpDelay(10);
            event.getDrops().add(drop);
        }
    }

    /**
     * Returns a whole number from 0 to inclusiveRange. For a range of 3, nextDouble times 4 lies
     * in [0, 4) and floors to 0 through 3; a range of zero or less returns 0.
     */
    private static long randomRange(net.minecraft.world.entity.LivingEntity entity, long inclusiveRange) {
        if (inclusiveRange <= 0L) {
            return 0L;
        }
        return (long) Math.floor(entity.getRandom().nextDouble() * (inclusiveRange + 1L));
    }

    public static void restoreRetainedCoins(Player player, boolean wasDeath) {
        // Only a respawn after death on the server side restores coins; other copies, such as a
        // return from the End, are ignored.
        if (!wasDeath || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        restorePendingCoins(serverPlayer);
    }

    /**
     * Returns true only when the stored credit was paid into the inventory and cleared; it returns
     * false while the player is dying, when there is no credit, on overflow, or when replacement
     * fails.
     */
    public static boolean restorePendingCoins(ServerPlayer player) {
        if (player.isDeadOrDying()) {
            return false;
        }

        PendingDeathCoins data = PendingDeathCoins.get(player.serverLevel());
        long retainedValue = data.pending(player.getUUID());
        if (retainedValue <= 0L) {
            return false;
        }

        long currentValue = CoinEconomy.getPlayerCoinValue(player);
        // The sum is checked against Long.MAX_VALUE before adding; if it would overflow, nothing
        // changes and the credit waits.
        if (currentValue > Long.MAX_VALUE - retainedValue
                || !CoinEconomy.replacePlayerCoins(player, currentValue + retainedValue)) {
            return false;
        }

        // Completed only after a successful replacement, so a failure keeps the credit for the
        // next tick retry.
        data.complete(player.getUUID());
        return true;
    }

    /**
     * Fraction of coin value dropped on death: Easy 0.5, Normal 0.75, Hard 1.0, and 0.0 for any
     * other difficulty, which leaves everything retained.
     */
    private static double dropFactor(Difficulty difficulty) {
        if (difficulty == Difficulty.EASY) {
            return 0.5;
        }
        if (difficulty == Difficulty.NORMAL) {
            return 0.75;
        }
        if (difficulty == Difficulty.HARD) {
            return 1.0;
        }
        return 0.0;
    }

}
