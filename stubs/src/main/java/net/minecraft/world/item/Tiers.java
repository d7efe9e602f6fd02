// Stand-in for Minecraft's Tiers (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

/**
 * Wood, stone and netherite return an empty repair ingredient here, whereas Minecraft repairs them
 * with planks, stone tool materials and netherite ingots.
 */
public enum Tiers implements Tier {
    WOOD("incorrect_for_wooden_tool", 59, 2.0F, 0.0F, 15, () -> Ingredient.EMPTY),
    STONE("incorrect_for_stone_tool", 131, 4.0F, 1.0F, 5, () -> Ingredient.EMPTY),
    IRON("incorrect_for_iron_tool", 250, 6.0F, 2.0F, 14, () -> Ingredient.of(Items.IRON_INGOT)),
    DIAMOND("incorrect_for_diamond_tool", 1561, 8.0F, 3.0F, 10, () -> Ingredient.of(Items.DIAMOND)),
    GOLD("incorrect_for_gold_tool", 32, 12.0F, 0.0F, 22, () -> Ingredient.of(Items.GOLD_INGOT)),
    NETHERITE("incorrect_for_netherite_tool", 2031, 9.0F, 4.0F, 15, () -> Ingredient.EMPTY);

    private final String incorrectBlocks;
    private final int uses;
    private final float speed;
    private final float damage;
    private final int enchantmentValue;
    private final Supplier<Ingredient> repairIngredient;

    Tiers(String incorrectBlocks, int uses, float speed, float damage, int enchantmentValue, Supplier<Ingredient> repairIngredient) {
        this.incorrectBlocks = incorrectBlocks;
        this.uses = uses;
        this.speed = speed;
        this.damage = damage;
        this.enchantmentValue = enchantmentValue;
        this.repairIngredient = repairIngredient;
    }

    @Override
    public int getUses() {
        return this.uses;
    }

    @Override
    public float getSpeed() {
        return this.speed;
    }

    @Override
    public float getAttackDamageBonus() {
        return this.damage;
    }

    @Override
    public TagKey<Block> getIncorrectBlocksForDrops() {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(this.incorrectBlocks));
    }

    @Override
    public int getEnchantmentValue() {
        return this.enchantmentValue;
    }

    @Override
    public Ingredient getRepairIngredient() {
        return this.repairIngredient.get();
    }
}
