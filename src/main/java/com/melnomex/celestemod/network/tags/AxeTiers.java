/*
 * Defines the axe mining tiers as enum constants that implement Minecraft's Tier. Each getter
 * returns one of the six constructor values unchanged. The block tags come from
 * PickaxeTags.Blocks, so an axe and a pickaxe of the same level name the same set of blocks that
 * drop nothing when mined. The repair material is kept as a Supplier and is only built when
 * getRepairIngredient is called.
 */
package com.melnomex.celestemod.network.tags;

import com.melnomex.celestemod.items.ModItems;

import java.util.function.Supplier;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

public enum AxeTiers implements Tier {

    /**
     * Arguments are speed, incorrect-block tag, durability, attack damage bonus, enchantability
     * and repair supplier; COPPER mines at 4.0, breaks after 102 uses, adds no damage and has
     * enchantability 10.
     */
    COPPER  (4.0f, PickaxeTags.Blocks.INCORRECT_FOR_LVL2, 102,  0.0f, 10, () -> Ingredient.of(Items.COPPER_INGOT)),
    TIN     (4.0f, PickaxeTags.Blocks.INCORRECT_FOR_LVL2, 200,  0.0f, 10, () -> Ingredient.of(ModItems.TIN_INGOT.get())),
    LEAD    (6.3f, PickaxeTags.Blocks.INCORRECT_FOR_LVL3, 264,  0.0f, 14, () -> Ingredient.of(ModItems.LEAD_INGOT.get())),
    SILVER  (6.3f, PickaxeTags.Blocks.INCORRECT_FOR_LVL3, 264,  0.0f, 14, () -> Ingredient.of(ModItems.SILVER_INGOT.get())),

    TUNGSTEN(11.4f, PickaxeTags.Blocks.INCORRECT_FOR_LVL4, 546, 0.0f, 22, () -> Ingredient.of(ModItems.TUNGSTEN_INGOT.get())),

    PLATINUM(11.4f, PickaxeTags.Blocks.INCORRECT_FOR_LVL5, 862, 0.0f, 10, () -> Ingredient.of(ModItems.PLATINUM_INGOT.get())),

    MOLTEN  (10.8f, PickaxeTags.Blocks.INCORRECT_FOR_LVL6, 1261, 0.0f, 15, () -> Ingredient.of(ModItems.HELLSTONE.get()));

    private final float speed;
    private final TagKey<Block> incorrectBlocks;
    private final int uses;
    private final float damage;
    private final int enchantmentValue;
    private final Supplier<Ingredient> repairIngredient;

    AxeTiers(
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
     * Runs the supplier on every call, so each call builds a new Ingredient and reads the ModItems
     * holder at that point rather than when the enum loads.
     */
    @Override public Ingredient getRepairIngredient() { return repairIngredient.get(); }
}
