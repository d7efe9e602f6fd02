/*
 * Rolls the contents of a Christmas present from a weighted table and hands them to a player. The
 * table has one row per reward, and each row has two weights: one used before hardmode and one
 * used from hardmode on. A static check makes sure each weight set adds up to TOTAL_CHANCE_UNITS.
 * giveOrDrop reads the world stage on the server, calls roll with a single ticket drawn from the
 * table, and passes the resulting stacks to CrateLoot.giveOrDrop. prizes exposes the same table as
 * read-only Prize records for the chosen stage.
 */
package com.melnomex.celestemod.mechanics.loot;

import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.mobs.WorldProgressionData;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public final class ChristmasPresentLoot {
    // 1000 chance units equal 1%.
    public static final int TOTAL_CHANCE_UNITS = 100_000;
    /**
     * Row order sets which ticket ranges map to which reward, but not their odds. The snow globe's
     * pre-hardmode weight is 0, so it can only drop in hardmode. Coal and the red ryder are built
     * directly because the reward helpers always add the "celestemod:" prefix and never set the
     * musket-ball flag.
     */
    private static final List<Reward> REWARDS = List.of(
            reward("snow_globe", ModItems.SNOW_GLOBE, 0, 6_670),
            new Reward("minecraft:coal", () -> Items.COAL, 3_330, 3_110, 1, 1, false),
            reward("dog_whistle", ModItems.DOG_WHISTLE, 240, 230),
            new Reward("celestemod:red_ryder", ModItems.RED_RYDER, 640, 600, 1, 1, true),
            reward("candy_cane_sword", ModItems.CANDY_CANE_SWORD, 640, 600),
            reward("candy_cane_pickaxe", ModItems.CANDY_CANE_PICKAXE, 630, 590),
            reward("candy_cane_hook", ModItems.CANDY_CANE_HOOK, 630, 590),
            reward("fruitcake_chakram", ModItems.FRUITCAKE_CHAKRAM, 630, 580),
            reward("hand_warmer", ModItems.HAND_WARMER, 620, 580),
            reward("toolbox", ModItems.TOOLBOX, 310, 290),
            reward("reindeer_antlers", ModItems.REINDEER_ANTLERS, 2_310, 2_150),
            reward("holly", ModItems.HOLLY, 9_000, 8_400),
            reward("snow_hat", ModItems.SNOW_HAT, 1_080, 1_010),
            reward("ugly_sweater", ModItems.UGLY_SWEATER, 1_080, 1_010),
            reward("christmas_pudding", ModItems.CHRISTMAS_PUDDING, 3_600, 3_360),
            reward("sugar_cookie", ModItems.SUGAR_COOKIE, 3_600, 3_360),
            reward("gingerbread_cookie", ModItems.GINGERBREAD_COOKIE, 3_600, 3_360),
            reward("eggnog", ModItems.EGGNOG, 8_100, 7_560, 1, 3),
            reward("star_anise", ModItems.STAR_ANISE, 6_300, 5_880, 20, 40),
            reward("candy_cane_block", ModItems.CANDY_CANE_BLOCK, 26_830, 25_035, 20, 49),
            reward("green_candy_cane_block", ModItems.GREEN_CANDY_CANE_BLOCK, 26_830, 25_035, 20, 49)
    );

    static {
        // This runs once at class load, for both stages. If a weight edit leaves either column off
        // by even one unit, the class fails to initialise, instead of letting roll hit its final
        // throw.
        for (boolean hardmode : new boolean[]{false, true}) {
            int total = REWARDS.stream()
                    .mapToInt(reward -> reward.chanceUnits(hardmode))
                    .sum();
            if (total != TOTAL_CHANCE_UNITS) {
                throw new IllegalStateException("Christmas present rewards must cover exactly 100%: " + total);
            }
        }
    }

    private ChristmasPresentLoot() {
    }

    public static void giveOrDrop(Level level, Player player) {
        if (level.isClientSide) {
            return;
        }
        // The stage is read at the moment of opening, so a present opened after the world reaches
        // hardmode uses the hardmode column.
        boolean hardmode = WorldProgression.isAtLeast(level, WorldProgressionData.Stage.HARDMODE);
        // Delivery goes through the crate helper, so coin stacks get the same coin handling and
        // full inventories drop the rest at the player.
        CrateLoot.giveOrDrop(level, player, roll(level.random, hardmode));
    }

    /**
     * This overload always uses the pre-hardmode column.
     */
    public static List<ItemStack> roll(RandomSource random) {
        return roll(random, false);
    }

    /**
     * Example with the pre-hardmode column and ticket 3_500: the snow globe's weight is 0, so the
     * ticket stays 3_500. Coal's 3_330 does not contain it, so the ticket drops to 170. The dog
     * whistle's 240 does contain it, so the dog whistle is returned.
     */
    public static List<ItemStack> roll(RandomSource random, boolean hardmode) {
        // Walk the table, subtracting each reward's share until the ticket falls inside one.
        int ticket = random.nextInt(TOTAL_CHANCE_UNITS);
        for (Reward reward : REWARDS) {
            int chanceUnits = reward.chanceUnits(hardmode);
            // A reward with 0 units never matches, because the ticket is never negative.
            if (ticket < chanceUnits) {
                ItemStack prize = new ItemStack(reward.item.get(), randomCount(random, reward.minCount, reward.maxCount));
                // Only the red ryder row sets this flag. It adds a second stack of 30 to 60 musket
                // balls.
                if (reward.includesMusketBalls) {
                    return List.of(prize, new ItemStack(ModItems.MUSKET_BALL.get(), randomCount(random, 30, 60)));
                }
                return List.of(prize);
            }
            ticket -= chanceUnits;
        }
        // This is reachable only if the weights sum to less than TOTAL_CHANCE_UNITS, which the
        // static check rules out.
        throw new IllegalStateException("Christmas present ticket outside the reward table");
    }

    /**
     * Rewards with zero weight for the stage are left out, so the pre-hardmode list has no snow
     * globe.
     */
    public static List<Prize> prizes(boolean hardmode) {
        return REWARDS.stream()
                .filter(reward -> reward.chanceUnits(hardmode) > 0)
                .map(reward -> new Prize(
                reward.itemId,
                reward.chanceUnits(hardmode),
                reward.minCount,
                reward.maxCount,
                reward.includesMusketBalls))
                .toList();
    }

    public record Prize(String itemId, int chanceUnits, int minCount, int maxCount, boolean includesMusketBalls) {
        public double chancePercent() {
            // Uses 1000 units per percent, so 6_670 units gives 6.67.
            return chanceUnits / 1_000.0;
        }
    }

    /**
     * The item is held as a supplier and only resolved when a prize is rolled.
     */
    private record Reward(
            String itemId,
            Supplier<? extends Item> item,
            int preHardmodeChanceUnits,
            int hardmodeChanceUnits,
            int minCount,
            int maxCount,
            boolean includesMusketBalls
    ) {
        int chanceUnits(boolean hardmode) {
            return hardmode ? hardmodeChanceUnits : preHardmodeChanceUnits;
        }
    }

    private static Reward reward(String itemId, Supplier<? extends Item> item, int preChanceUnits, int hardChanceUnits) {
        return reward(itemId, item, preChanceUnits, hardChanceUnits, 1, 1);
    }

    private static Reward reward(String itemId, Supplier<? extends Item> item, int preChanceUnits, int hardChanceUnits, int minCount, int maxCount) {
        // Plain rewards always get the "celestemod:" id prefix and no musket balls.
        return new Reward("celestemod:" + itemId, item, preChanceUnits, hardChanceUnits, minCount, maxCount, false);
    }

    private static int randomCount(RandomSource random, int minCount, int maxCount) {
        // Both ends are inclusive. For example, 20 to 49 gives 20 + nextInt(30), which is 20 to
        // 49.
        return minCount == maxCount ? minCount : minCount + random.nextInt(maxCount - minCount + 1);
    }
}
