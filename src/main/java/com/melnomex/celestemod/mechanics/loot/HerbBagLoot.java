/*
 * Rolls the contents of a herb bag: 2 to 5 stacks, each a uniformly chosen plant, flower or seed
 * with 2 to 8 items, and gives them to a player. roll and giveOrDrop are separate steps, so a
 * caller can inspect or change the list before delivery.
 */
package com.melnomex.celestemod.mechanics.loot;

import com.melnomex.celestemod.items.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class HerbBagLoot {
    private static final int MIN_ROLLS = 2;
    private static final int MAX_ROLLS = 5;
    private static final int MIN_COUNT = 2;
    private static final int MAX_COUNT = 8;

    /**
     * There are 32 entries, and each has the same weight. The mod items are suppliers that are
     * resolved on each draw, not when this class loads.
     */
    private static final List<Supplier<? extends Item>> CONTENTS = List.of(
            ModItems.FIREBLOSSOM,
            ModItems.MOONGLOW,
            ModItems.SHIVERTHORN,
            ModItems.WATERLEAF,
            ModItems.DEATHWEED,
            ModItems.BLINKROOT,
            () -> Items.DANDELION,
            () -> Items.POPPY,
            () -> Items.BLUE_ORCHID,
            () -> Items.ALLIUM,
            () -> Items.AZURE_BLUET,
            () -> Items.RED_TULIP,
            () -> Items.ORANGE_TULIP,
            () -> Items.WHITE_TULIP,
            () -> Items.PINK_TULIP,
            () -> Items.OXEYE_DAISY,
            () -> Items.CORNFLOWER,
            () -> Items.LILY_OF_THE_VALLEY,
            () -> Items.WITHER_ROSE,
            () -> Items.TORCHFLOWER,
            () -> Items.PITCHER_PLANT,
            () -> Items.SUNFLOWER,
            () -> Items.LILAC,
            () -> Items.ROSE_BUSH,
            () -> Items.PEONY,
            () -> Items.PINK_PETALS,
            () -> Items.WHEAT_SEEDS,
            () -> Items.BEETROOT_SEEDS,
            () -> Items.MELON_SEEDS,
            () -> Items.PUMPKIN_SEEDS,
            () -> Items.TORCHFLOWER_SEEDS,
            () -> Items.PITCHER_POD
    );

    private HerbBagLoot() {
    }

    public static List<ItemStack> roll(RandomSource random) {
        // Bounds are inclusive: 2 + nextInt(4) gives 2 to 5 stacks.
        int rolls = nextInclusive(random, MIN_ROLLS, MAX_ROLLS);
        List<ItemStack> drops = new ArrayList<>(rolls);
        for (int i = 0; i < rolls; i++) {
            // The draws are independent, so one item can come up more than once and will appear as
            // separate stacks.
            Item item = CONTENTS.get(random.nextInt(CONTENTS.size())).get();
            drops.add(new ItemStack(item, nextInclusive(random, MIN_COUNT, MAX_COUNT)));
        }
        return drops;
    }

    /**
     * Unlike the crate handler, this one gives coins no special treatment and does no client-side
     * check. Copies keep the caller's list as it was, and anything the inventory cannot take is
     * dropped at the player.
     */
    public static void giveOrDrop(Player player, List<ItemStack> drops) {
        for (ItemStack drop : drops) {
            ItemStack remaining = drop.copy();
            if (!player.getInventory().add(remaining)) {
                player.drop(remaining, false);
            }
        }
        player.getInventory().setChanged();
    }

    private static int nextInclusive(RandomSource random, int min, int max) {
        // Both ends are inclusive, so max must be at least min or nextInt gets a non-positive
        // bound.
        return min + random.nextInt(max - min + 1);
    }
}
