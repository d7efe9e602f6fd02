/*
 * Maps an item stack to a fixed mining power and mining speed pair. The stack's item is compared
 * by identity against vanilla pickaxes and mod-registered pickaxes, and the first match wins. Any
 * other item yields null, so every caller must handle that case.
 */
package com.melnomex.celestemod.mechanics.mining;

import com.melnomex.celestemod.items.ModItems;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Pickaxe mining power and speed per item; null for unlisted items. */
public final class PickaxeStats {
    private PickaxeStats() {
    }

    /**
     * Builds a new Stats on each call, and mod items are resolved through get() at call time.
     * Power and speed do not rise together: diamond gives 60 power at 8.0 speed, while molten
     * gives the same 60 power at 13.2.
     */
    @Nullable
    public static Stats get(ItemStack stack) {
        Item item = stack.getItem();
        if (item == Items.WOODEN_PICKAXE || item == ModItems.CACTUS_PICKAXE.get()) {
            return new Stats(30, 2.0D);
        }
        if (item == Items.STONE_PICKAXE || item == ModItems.COPPER_PICKAXE.get() || item == ModItems.TIN_PICKAXE.get()) {
            return new Stats(35, 4.0D);
        }
        if (item == Items.IRON_PICKAXE) return new Stats(40, 6.0D);
        if (item == ModItems.LEAD_PICKAXE.get()) return new Stats(43, 6.18D);
        if (item == ModItems.SILVER_PICKAXE.get()) return new Stats(45, 6.3D);
        if (item == ModItems.TUNGSTEN_PICKAXE.get()) return new Stats(50, 11.4D);
        if (item == ModItems.BONE_PICKAXE.get()) return new Stats(55, 11.0D);
        if (item == Items.GOLDEN_PICKAXE) return new Stats(55, 12.0D);
        if (item == ModItems.PLATINUM_PICKAXE.get() || item == ModItems.CANDY_CANE_PICKAXE.get()) return new Stats(59, 12.6D);
        if (item == Items.DIAMOND_PICKAXE) return new Stats(60, 8.0D);
        if (item == ModItems.MOLTEN_PICKAXE.get()) return new Stats(60, 13.2D);
        if (item == Items.NETHERITE_PICKAXE) return new Stats(75, 9.0D);
        return null;
    }

    /**
     * Holds the power tier the item can mine at and the speed it mines with.
     */
    public record Stats(int power, double miningSpeed) {
    }
}
