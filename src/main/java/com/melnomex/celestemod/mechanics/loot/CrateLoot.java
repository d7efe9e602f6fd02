/*
 * Builds the drop list for a fishing-style crate block, picking the crate's loot rules by
 * comparing the block against the registered crate blocks. Each possible drop is an independent
 * chance check, followed by a uniform stack size between the given bounds, so one crate can yield
 * several stacks or none. The wooden crate is the exception: it rerolls its whole table until
 * something drops. After the per-crate rolls, a second pass adds tungsten ore and ingots. Results
 * are handed over either to a player's inventory (with coin stacks first offered to CoinEconomy)
 * or popped into the world at a block position.
 */
package com.melnomex.celestemod.mechanics.loot;

import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.currency.CoinEconomy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class CrateLoot {
    /**
     * Each value is the probability of one independent check, compared against nextDouble with <=.
     * For example, 0.25 passes for roughly a quarter of draws. The values are not shares of a
     * single pool, so they do not need to sum to anything.
     */
    private static final double WOODEN_TSUNAMI_CHANCE = 0.0244;
    private static final double WOODEN_SILVER_COIN_CHANCE = 0.0952;
    private static final double WOODEN_GOLD_COIN_CHANCE = 0.0476;
    private static final double WOODEN_ORE_OR_BAR_CHANCE = 0.25;
    private static final double WOODEN_BUFF_POTION_CHANCE = 0.1429;
    private static final double WOODEN_MINOR_HEALING_POTION_CHANCE = 0.1667;
    private static final double WOODEN_MANA_POTION_CHANCE = 0.3333;

    private static final double HEALING_POTION_CHANCE = 0.25;
    private static final double FROZEN_CRATE_ICE_BLADE_CHANCE = 0.1429;
    private static final double GOLDEN_CRATE_ENCHANTED_SWORD_CHANCE = 0.0333;
    private static final double TITANIUM_CRATE_ENCHANTED_SWORD_CHANCE = 0.0667;
    private static final double WOODEN_RAW_COPPER_CHANCE = 0.0357;
    private static final double WOODEN_COPPER_INGOT_CHANCE = 0.0268;
    private static final double IRON_RAW_COPPER_CHANCE = 0.0278;
    private static final double IRON_COPPER_INGOT_CHANCE = 0.0347;
    private static final double MYTHRIL_RAW_COPPER_CHANCE = 0.0139;
    private static final double MYTHRIL_COPPER_INGOT_CHANCE = 0.0116;
    private static final double FROZEN_AND_OCEAN_RAW_COPPER_CHANCE = 0.0179;
    private static final double IRON_RAW_TUNGSTEN_CHANCE = 0.0278;
    private static final double IRON_TUNGSTEN_INGOT_CHANCE = 0.0347;
    private static final double MYTHRIL_RAW_TUNGSTEN_CHANCE = 0.0139;
    private static final double MYTHRIL_TUNGSTEN_INGOT_CHANCE = 0.0116;
    private static final double GOLDEN_RAW_TUNGSTEN_CHANCE = 0.05;
    private static final double GOLDEN_TUNGSTEN_INGOT_CHANCE = 0.0667;
    private static final double TITANIUM_RAW_TUNGSTEN_CHANCE = 0.025;
    private static final double TITANIUM_TUNGSTEN_INGOT_CHANCE = 0.0222;
    private static final double FROZEN_OCEAN_JUNGLE_RAW_TUNGSTEN_CHANCE = 0.0179;
    private static final double FROZEN_OCEAN_JUNGLE_TUNGSTEN_INGOT_CHANCE = 0.0417;

    private CrateLoot() {
    }

    public static List<ItemStack> roll(Block crateBlock, Level level) {
        return roll(crateBlock, level.random);
    }

    /**
     * Returns a new mutable list. A block that matches no branch, including the bramble crate when
     * its Boomstick roll fails, gives an empty list.
     */
    public static List<ItemStack> roll(Block crateBlock, RandomSource random) {
        List<ItemStack> drops = new ArrayList<>();

        // The wooden branch comes first and fills an empty list, which the reroll loop relies on
        // when it clears the list.
        if (crateBlock == ModBlocks.WOODEN_CRATE.get()) {
            rollWoodenCrate(random, drops);
        } else if (crateBlock == ModBlocks.IRON_CRATE.get()) {
            rollItem(random, drops, 0.0404, ModItems.TSUNAMI_IN_A_BOTTLE, 1, 1);
            rollItem(random, drops, HEALING_POTION_CHANCE, ModItems.HEALING_POTION, 5, 15);
            rollItem(random, drops, IRON_RAW_COPPER_CHANCE, () -> Items.RAW_COPPER, 12, 21);
            rollItem(random, drops, IRON_COPPER_INGOT_CHANCE, () -> Items.COPPER_INGOT, 4, 7);
        } else if (crateBlock == ModBlocks.MYTHRIL_CRATE.get()) {
            rollItem(random, drops, 0.0398, ModItems.TSUNAMI_IN_A_BOTTLE, 1, 1);
            rollItem(random, drops, HEALING_POTION_CHANCE, ModItems.HEALING_POTION, 5, 15);
            rollItem(random, drops, MYTHRIL_RAW_COPPER_CHANCE, () -> Items.RAW_COPPER, 12, 21);
            rollItem(random, drops, MYTHRIL_COPPER_INGOT_CHANCE, () -> Items.COPPER_INGOT, 4, 7);
        } else if (crateBlock == ModBlocks.GOLDEN_CRATE.get()
                || crateBlock == ModBlocks.TITANIUM_CRATE.get()
                || crateBlock == ModBlocks.FROZEN_CRATE.get()
                || crateBlock == ModBlocks.OCEAN_CRATE.get()
                || crateBlock == ModBlocks.JUNGLE_CRATE.get()) {
            rollItem(random, drops, HEALING_POTION_CHANCE, ModItems.HEALING_POTION, 5, 15);
            // These inner checks run inside the shared group, after its healing-potion roll, so
            // frozen and ocean crates add copper, and the frozen crate adds an Ice Blade, on top
            // of that roll.
            if (crateBlock == ModBlocks.FROZEN_CRATE.get() || crateBlock == ModBlocks.OCEAN_CRATE.get()) {
                rollItem(random, drops, FROZEN_AND_OCEAN_RAW_COPPER_CHANCE, () -> Items.RAW_COPPER, 20, 35);
            }
            if (crateBlock == ModBlocks.FROZEN_CRATE.get()) {
                rollItem(random, drops, FROZEN_CRATE_ICE_BLADE_CHANCE, ModItems.ICE_BLADE, 1, 1);
            }
            if (crateBlock == ModBlocks.GOLDEN_CRATE.get()) {
                rollItem(random, drops, GOLDEN_CRATE_ENCHANTED_SWORD_CHANCE, ModItems.ENCHANTED_SWORD, 1, 1);
            } else if (crateBlock == ModBlocks.TITANIUM_CRATE.get()) {
                rollItem(random, drops, TITANIUM_CRATE_ENCHANTED_SWORD_CHANCE, ModItems.ENCHANTED_SWORD, 1, 1);
            }
        } else if (crateBlock == ModBlocks.SCULK_CRATE.get()) {
            rollItem(random, drops, 0.20, ModItems.MUSKET, 1, 1);
        }
        // A separate check, so the jungle crate (also in the group above) still rolls the Boomstick.
        if (crateBlock == ModBlocks.BRAMBLE_CRATE.get() || crateBlock == ModBlocks.JUNGLE_CRATE.get()) {
            rollItem(random, drops, 0.19, ModItems.BOOMSTICK, 1, 1);
        }

        // Tungsten is rolled last, so its stacks always follow the other drops in the list.
        rollTungstenCrateDrops(crateBlock, random, drops);

        return drops;
    }

    /**
     * Each stack is copied, so the caller's list is never changed. The order of drops is the order
     * in which they reach the inventory.
     */
    public static void giveOrDrop(Level level, Player player, List<ItemStack> drops) {
        for (ItemStack drop : drops) {
            ItemStack stack = drop.copy();
            // If CoinEconomy reports that it took the coins, the stack skips the inventory
            // entirely.
            if (CoinEconomy.isCoin(stack) && CoinEconomy.absorbIncomingCoins(player, stack)) {
                continue;
            }

            // Whatever the inventory cannot place is dropped at the player, so nothing in the list
            // is lost.
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
        // Marks the inventory as changed once, after all stacks, rather than once per stack.
        player.getInventory().setChanged();
    }

    public static void dropAt(Level level, BlockPos pos, List<ItemStack> drops) {
        for (ItemStack stack : drops) {
            // Each stack becomes its own item entity at pos.
            Block.popResource(level, pos, stack);
        }
    }

    /**
     * Example: if the first attempt yields nothing but the second rolls gold coins, the result is
     * just those coins. After 64 empty attempts, one silver-coin stack of 20 to 90 is added
     * instead.
     */
    private static void rollWoodenCrate(RandomSource random, List<ItemStack> drops) {
        // Reroll until something drops, falling back to silver coins after 64 empty attempts.
        int attempts = 0;
        do {
            // Clearing at the start of each pass keeps leftovers from an earlier attempt out of
            // the result. It only matters on the first pass if the caller's list was not empty.
            drops.clear();
            rollWoodenCratePrimaryGroups(random, drops);
            attempts++;
        } while (drops.isEmpty() && attempts < 64);

        if (drops.isEmpty()) {
            drops.add(new ItemStack(ModItems.SILVER_COIN.get(), randomCount(random, 20, 90)));
        }
    }

    private static void rollWoodenCratePrimaryGroups(RandomSource random, List<ItemStack> drops) {
        rollItem(random, drops, WOODEN_TSUNAMI_CHANCE, ModItems.TSUNAMI_IN_A_BOTTLE, 1, 1);
        rollItem(random, drops, WOODEN_SILVER_COIN_CHANCE, ModItems.SILVER_COIN, 20, 90);
        rollItem(random, drops, WOODEN_GOLD_COIN_CHANCE, ModItems.GOLD_COIN, 1, 5);
        // The ore-or-bar group makes its own chance check, so it counts as one more independent
        // roll in this table.
        rollOreOrBar(random, drops);
        // One potion type is picked uniformly from the list, and all potions in the stack are of
        // that type.
        rollOne(random, drops, WOODEN_BUFF_POTION_CHANCE, 1, 3, List.of(
                ModItems.IRONSKIN_POTION.get(),
                ModItems.SHINE_POTION.get(),
                ModItems.HUNTER_POTION.get(),
                ModItems.MINING_POTION.get(),
                ModItems.HEARTREACH_POTION.get(),
                ModItems.ARCHERY_POTION.get(),
                ModItems.AMMO_RESERVATION_POTION.get(),
                ModItems.BATTLE_POTION.get(),
                ModItems.CALMING_POTION.get(),
                ModItems.MAGIC_POWER_POTION.get(),
                ModItems.SPELUNKER_POTION.get(),
                ModItems.WARMTH_POTION.get(),
                ModItems.GRAVITATION_POTION.get(),
                ModItems.RAGE_POTION.get(),
                ModItems.LIFE_FORCE_POTION.get(),
                ModItems.CLAIRVOYANCE_POTION.get(),
                ModItems.JESUS_POTION.get()
        ));
        rollOne(random, drops, WOODEN_MINOR_HEALING_POTION_CHANCE, 5, 15, List.of(ModItems.MINOR_HEALING_POTION.get()));
        rollOne(random, drops, WOODEN_MANA_POTION_CHANCE, 5, 15, List.of(ModItems.LESSER_MANA_POTION.get()));
        rollItem(random, drops, WOODEN_RAW_COPPER_CHANCE, () -> Items.RAW_COPPER, 4, 15);
        rollItem(random, drops, WOODEN_COPPER_INGOT_CHANCE, () -> Items.COPPER_INGOT, 2, 5);
    }

    /**
     * Only the iron, mythril, golden, titanium, frozen, ocean and jungle crates have tungsten
     * rolls. Every other crate gets nothing from this pass.
     */
    private static void rollTungstenCrateDrops(Block crateBlock, RandomSource random, List<ItemStack> drops) {
        if (crateBlock == ModBlocks.IRON_CRATE.get()) {
            rollItem(random, drops, IRON_RAW_TUNGSTEN_CHANCE, ModItems.RAW_TUNGSTEN, 12, 21);
            rollItem(random, drops, IRON_TUNGSTEN_INGOT_CHANCE, ModItems.TUNGSTEN_INGOT, 4, 7);
        } else if (crateBlock == ModBlocks.MYTHRIL_CRATE.get()) {
            rollItem(random, drops, MYTHRIL_RAW_TUNGSTEN_CHANCE, ModItems.RAW_TUNGSTEN, 12, 21);
            rollItem(random, drops, MYTHRIL_TUNGSTEN_INGOT_CHANCE, ModItems.TUNGSTEN_INGOT, 4, 7);
        } else if (crateBlock == ModBlocks.GOLDEN_CRATE.get()) {
            rollItem(random, drops, GOLDEN_RAW_TUNGSTEN_CHANCE, ModItems.RAW_TUNGSTEN, 25, 34);
            rollItem(random, drops, GOLDEN_TUNGSTEN_INGOT_CHANCE, ModItems.TUNGSTEN_INGOT, 8, 11);
        } else if (crateBlock == ModBlocks.TITANIUM_CRATE.get()) {
            rollItem(random, drops, TITANIUM_RAW_TUNGSTEN_CHANCE, ModItems.RAW_TUNGSTEN, 25, 34);
            rollItem(random, drops, TITANIUM_TUNGSTEN_INGOT_CHANCE, ModItems.TUNGSTEN_INGOT, 8, 11);
        } else if (crateBlock == ModBlocks.FROZEN_CRATE.get()
                || crateBlock == ModBlocks.OCEAN_CRATE.get()
                || crateBlock == ModBlocks.JUNGLE_CRATE.get()) {
            rollItem(random, drops, FROZEN_OCEAN_JUNGLE_RAW_TUNGSTEN_CHANCE, ModItems.RAW_TUNGSTEN, 20, 35);
            rollItem(random, drops, FROZEN_OCEAN_JUNGLE_TUNGSTEN_INGOT_CHANCE, ModItems.TUNGSTEN_INGOT, 6, 16);
        }
    }

    private static void rollOreOrBar(RandomSource random, List<ItemStack> drops) {
        // One chance check gates the whole group. A coin flip then chooses ores (4 to 15) or
        // ingots (2 to 5), and the item within that pick is uniform.
        if (random.nextDouble() > WOODEN_ORE_OR_BAR_CHANCE) {
            return;
        }

        if (random.nextBoolean()) {
            rollGuaranteedOne(random, drops, 4, 15, List.of(
                    Items.COPPER_ORE,
                    ModItems.TIN_ORE.get(),
                    Items.IRON_ORE,
                    ModItems.LEAD_ORE.get()
            ));
        } else {
            rollGuaranteedOne(random, drops, 2, 5, List.of(
                    Items.COPPER_INGOT,
                    ModItems.TIN_INGOT.get(),
                    Items.IRON_INGOT,
                    ModItems.LEAD_INGOT.get()
            ));
        }
    }

    private static void rollItem(RandomSource random, List<ItemStack> drops, double chance, Supplier<? extends Item> item, int minCount, int maxCount) {
        // The random draw happens even when the check fails, so every call advances the random
        // source by at least one value.
        if (random.nextDouble() <= chance) {
            drops.add(new ItemStack(item.get(), randomCount(random, minCount, maxCount)));
        }
    }

    private static void rollOne(RandomSource random, List<ItemStack> drops, double chance, int minCount, int maxCount, List<Item> items) {
        // The chance draw comes before the empty-list test, so an empty list still uses one random
        // value.
        if (random.nextDouble() > chance || items.isEmpty()) {
            return;
        }
        rollGuaranteedOne(random, drops, minCount, maxCount, items);
    }

    private static void rollGuaranteedOne(RandomSource random, List<ItemStack> drops, int minCount, int maxCount, List<Item> items) {
        if (items.isEmpty()) {
            return;
        }
        // The selection is uniform: each of n items has a 1-in-n chance.
        Item item = items.get(random.nextInt(items.size()));
        drops.add(new ItemStack(item, randomCount(random, minCount, maxCount)));
    }

    private static int randomCount(RandomSource random, int minCount, int maxCount) {
        // When the bounds are equal or inverted, this returns minCount and draws no random value,
        // which also keeps nextInt from getting a bound of zero or less.
        if (maxCount <= minCount) {
            return minCount;
        }
        return minCount + random.nextInt(maxCount - minCount + 1);
    }
}
