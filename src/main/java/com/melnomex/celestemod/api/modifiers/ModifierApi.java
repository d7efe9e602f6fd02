/*
 * Contract for registering modifier definitions and per-item eligibility, asking which modifier a
 * stack carries or could take, applying or randomly rolling one, and reading a stack's bonuses and
 * the registries; callers reach the implementation through CelesteApi.modifiers().
 */
package com.melnomex.celestemod.api.modifiers;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * Registers equipment modifier definitions and applies them to stacks.
 */
public interface ModifierApi {
    void register(ResourceLocation id, ModifierDefinition definition);
    void registerEligibility(ResourceLocation id, ModifierEligibility eligibility);
    Optional<ModifierDefinition> definition(ResourceLocation id);
    Optional<ResourceLocation> applied(ItemStack stack);
    List<ResourceLocation> applicable(ItemStack stack);
    boolean canApply(ItemStack stack, ResourceLocation id);

    /** Applies a registered modifier to the stack and returns whether it succeeded. */
    boolean apply(ItemStack stack, ResourceLocation id);

    AppliedModifierBonuses bonuses(ItemStack stack);
    /**
     * The mode chooses between INITIAL_WEIGHTED and REFORGE_UNIFORM weighting; the Optional result
     * leaves room for a roll that yields no modifier.
     */
    Optional<ResourceLocation> roll(ItemStack stack, RandomSource random, ModifierRollMode mode);
    Map<ResourceLocation, ModifierDefinition> registeredModifiers();
    Map<ResourceLocation, ModifierEligibility> registeredEligibility();
}
