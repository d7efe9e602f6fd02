/*
 * Defines the pickaxe mining tiers as enum constants that implement Minecraft's Tier. Each getter
 * returns one of the six constructor values unchanged. Every tier adds no attack damage and takes
 * its incorrect-for-drops block tag from PickaxeTags.Blocks, so the tag level decides which blocks
 * break without drops. The repair material is held as a Supplier and built lazily, as in AxeTiers.
 */
package com.melnomex.celestemod.network.tags;

import com.melnomex.celestemod.items.ModItems;

import java.util.function.Supplier;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

public enum PickaxeTiers implements Tier {

    /**
     * The argument order matches AxeTiers: speed, incorrect-block tag, durability, damage bonus,
     * enchantability, repair supplier. CACTUS uses the LVL1 tag, lasts 62 uses and is repaired
     * with vanilla cactus.
     */
    CACTUS  (2.0f, PickaxeTags.Blocks.INCORRECT_FOR_LVL1, 62,   0.0f, 15, () -> Ingredient.of(Items.CACTUS)),
    COPPER  (4.0f, PickaxeTags.Blocks.INCORRECT_FOR_LVL2, 200,  0.0f, 10, () -> Ingredient.of(Items.COPPER_INGOT)),
    TIN     (4.0f, PickaxeTags.Blocks.INCORRECT_FOR_LVL2, 200,  0.0f, 10, () -> Ingredient.of(ModItems.TIN_INGOT.get())),
    LEAD    (6.18f, PickaxeTags.Blocks.INCORRECT_FOR_LVL3, 264, 0.0f, 14, () -> Ingredient.of(ModItems.LEAD_INGOT.get())),
    SILVER  (6.3f, PickaxeTags.Blocks.INCORRECT_FOR_LVL4, 264,  0.0f, 14, () -> Ingredient.of(ModItems.SILVER_INGOT.get())),
    TUNGSTEN(11.4f, PickaxeTags.Blocks.INCORRECT_FOR_LVL4, 546, 0.0f, 22, () -> Ingredient.of(ModItems.TUNGSTEN_INGOT.get())),
    /**
     * BONE is repaired with vanilla bones and shares the LVL5 tag with PLATINUM, but it mines
     * slower (11.0 against 12.6) and lasts 500 uses against 862.
     */
    BONE    (11.0f, PickaxeTags.Blocks.INCORRECT_FOR_LVL5, 500,   0.0f, 12, () -> Ingredient.of(Items.BONE)),
    PLATINUM(12.6f, PickaxeTags.Blocks.INCORRECT_FOR_LVL5, 862, 0.0f, 10, () -> Ingredient.of(ModItems.PLATINUM_INGOT.get())),
    MOLTEN  (13.2f, PickaxeTags.Blocks.INCORRECT_FOR_LVL6, 1261, 0.0f, 15, () -> Ingredient.of(ModItems.HELLSTONE.get()));

    private final float speed;
    private final TagKey<Block> incorrectBlocks;
    private final int uses;
    private final float damage;
    private final int enchantmentValue;
    private final Supplier<Ingredient> repairIngredient;

    PickaxeTiers(
            float speed,
            TagKey<Block> incorrectBlocks,
            int uses,
            float damage,
            int enchantmentValue,
            Supplier<Ingredient> repairIngredient) {
        this.speed = speed;
        this.incorrectBlocks = incorrectBlocks;
        this.uses = uses;
        this.damage = damage;
        this.enchantmentValue = enchantmentValue;
        this.repairIngredient = repairIngredient;
    }

    @Override public int getUses() { return uses; }
    @Override public float getSpeed() { return speed; }
    @Override public float getAttackDamageBonus() { return damage; }
    @Override public TagKey<Block> getIncorrectBlocksForDrops() { return incorrectBlocks; }
    @Override public int getEnchantmentValue() { return enchantmentValue; }
    /**
     * Runs the supplier on every call, so each call builds a fresh Ingredient and the ModItems
     * holder is only read at that point.
     */
    @Override public Ingredient getRepairIngredient() { return repairIngredient.get(); }
}
