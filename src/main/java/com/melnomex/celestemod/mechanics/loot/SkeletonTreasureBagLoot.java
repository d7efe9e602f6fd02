package com.melnomex.celestemod.mechanics.loot;

import com.melnomex.celestemod.items.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class SkeletonTreasureBagLoot {
    public static final float BOOK_OF_SKULLS_CHANCE = 0.33f;

    private SkeletonTreasureBagLoot() {
    }

    /** Rolls the bag contents: guaranteed bones, plus a possible Book of Skulls. */
    public static List<ItemStack> roll(RandomSource random) {
        List<ItemStack> drops = new ArrayList<>(2);
        // nextInt(6) yields 0 to 5, so the bag always holds 5 to 10 bones.
        drops.add(new ItemStack(Items.BONE, 5 + random.nextInt(6)));
        if (random.nextFloat() < BOOK_OF_SKULLS_CHANCE) {
            drops.add(new ItemStack(ModItems.BOOK_OF_SKULLS.get()));
        }
        return drops;
    }

    /** Inventory first, dropping at the player's feet only when the inventory is full. */
    public static void giveOrDrop(Player player, List<ItemStack> drops) {
        for (ItemStack drop : drops) {
            // Each stack is copied so the caller's list is left as it was. Whatever the inventory
            // does not take stays in the copy and is dropped.
            ItemStack copy = drop.copy();
            if (!player.getInventory().add(copy)) {
                player.drop(copy, false);
            }
        }
        player.getInventory().setChanged();
    }
}
