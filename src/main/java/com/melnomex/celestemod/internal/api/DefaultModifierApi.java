/*
 * Exposes the modifier system through public API types. Registration and lookup go to
 * ModifierManager, the stored modifier and bonuses are read through ModifierData, and applying
 * goes through ModifierApplier. Internal modifiers use string ids: publicId turns them into
 * ResourceLocations, and lookups convert back with toString. Empty stacks and stackable items (max
 * stack size above 1) get no applicable modifiers, cannot be applied to and roll nothing.
 */
package com.melnomex.celestemod.internal.api;

import com.melnomex.celestemod.api.modifiers.AppliedModifierBonuses;
import com.melnomex.celestemod.api.modifiers.ItemSelector;
import com.melnomex.celestemod.api.modifiers.ModifierApi;
import com.melnomex.celestemod.api.modifiers.ModifierDefinition;
import com.melnomex.celestemod.api.modifiers.ModifierEligibility;
import com.melnomex.celestemod.api.modifiers.ModifierPool;
import com.melnomex.celestemod.api.modifiers.ModifierRarity;
import com.melnomex.celestemod.api.modifiers.ModifierRollMode;
import com.melnomex.celestemod.api.modifiers.VanillaItemKind;
import com.melnomex.celestemod.mechanics.api.Modifier;
import com.melnomex.celestemod.mechanics.modifiers.ModifierApplier;
import com.melnomex.celestemod.mechanics.modifiers.ModifierBonuses;
import com.melnomex.celestemod.mechanics.modifiers.ModifierData;
import com.melnomex.celestemod.mechanics.modifiers.ModifierManager;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class DefaultModifierApi implements ModifierApi {
    @Override
    public void register(ResourceLocation id, ModifierDefinition definition) {
        ModifierManager.registerExternal(id, definition);
    }

    @Override
    public void registerEligibility(ResourceLocation ruleId, ModifierEligibility rule) {
        ModifierManager.registerExternalEligibility(ruleId, rule);
    }

    @Override
    public Optional<ModifierDefinition> definition(ResourceLocation id) {
        Objects.requireNonNull(id, "id");
        // External registrations are checked first, so an external definition shadows an internal
        // modifier with the same id. Otherwise the internal modifier is converted by definitionOf.
        ModifierDefinition external = ModifierManager.externalDefinitions().get(id);
        if (external != null) return Optional.of(external);
        return Optional.ofNullable(ModifierManager.getModifierById(id.toString())).map(this::definitionOf);
    }

    @Override
    public Optional<ResourceLocation> applied(ItemStack stack) {
        Objects.requireNonNull(stack, "stack");
        return ModifierData.getModifier(stack).map(DefaultModifierApi::publicId);
    }

    @Override
    public List<ResourceLocation> applicable(ItemStack stack) {
        Objects.requireNonNull(stack, "stack");
        // For example, a stack of an item that stacks to 64 returns an empty list.
        if (stack.isEmpty() || stack.getMaxStackSize() > 1) return List.of();
        return ModifierManager.getApplicableModifiers(stack).stream().map(DefaultModifierApi::publicId).toList();
    }

    @Override
    public boolean canApply(ItemStack stack, ResourceLocation id) {
        Objects.requireNonNull(stack, "stack");
        Objects.requireNonNull(id, "id");
        if (stack.isEmpty() || stack.getMaxStackSize() > 1) return false;
        Modifier modifier = ModifierManager.getModifierById(id.toString());
        return modifier != null && ModifierManager.canApply(stack, modifier);
    }

    @Override
    public boolean apply(ItemStack stack, ResourceLocation id) {
        // apply relies on canApply for the null checks, stack rules and eligibility, then looks
        // the modifier up again to apply it.
        if (!canApply(stack, id)) return false;
        ModifierApplier.applyModifier(stack, ModifierManager.getModifierById(id.toString()));
        return true;
    }

    @Override
    public AppliedModifierBonuses bonuses(ItemStack stack) {
        Objects.requireNonNull(stack, "stack");
        ModifierBonuses bonuses = ModifierData.getBonuses(stack);
        // Copies the internal bonuses field by field into the public record; the argument order
        // must follow that record's constructor.
        return new AppliedModifierBonuses(bonuses.attackDamage(), bonuses.attackSpeed(), bonuses.criticalChance(),
                bonuses.knockback(), bonuses.reach(), bonuses.manaCost(), bonuses.velocity(),
                bonuses.armorPenetration(), bonuses.summonTagDamage());
    }

    @Override
    public Optional<ResourceLocation> roll(ItemStack stack, RandomSource random, ModifierRollMode mode) {
        Objects.requireNonNull(stack, "stack");
        Objects.requireNonNull(random, "random");
        Objects.requireNonNull(mode, "mode");
        if (stack.isEmpty() || stack.getMaxStackSize() > 1) return Optional.empty();
        // Initial weighted rolls and uniform reforge rolls use different ModifierManager methods;
        // a null result becomes an empty Optional.
        Modifier modifier = switch (mode) {
            case INITIAL_WEIGHTED -> ModifierManager.getRandomModifier(stack, random);
            case REFORGE_UNIFORM -> ModifierManager.getRandomReforgeModifier(stack, random);
        };
        return Optional.ofNullable(modifier).map(DefaultModifierApi::publicId);
    }

    @Override
    public Map<ResourceLocation, ModifierDefinition> registeredModifiers() {
        // The manager's map is returned directly; no copy is made here.
        return ModifierManager.externalDefinitions();
    }

    @Override
    public Map<ResourceLocation, ModifierEligibility> registeredEligibility() {
        return ModifierManager.externalEligibility();
    }

    private ModifierDefinition definitionOf(Modifier modifier) {
        // Pool and rarity are converted by constant name, so each public enum needs a constant
        // with the same name or valueOf throws IllegalArgumentException. The bonuses are listed in
        // the public record's order, which differs from the internal accessor order. The item
        // selector is always empty lists plus NATIVE_REFORGEABLE.
        return new ModifierDefinition(
                modifier.name(), modifier.translationKey(),
                ModifierPool.valueOf(modifier.pool().name()),
                new com.melnomex.celestemod.api.modifiers.ModifierBonuses(
                        modifier.bonusDamage(), modifier.attackSpeed(), modifier.criticalChance(),
                        modifier.manaCost(), modifier.size(), modifier.velocity(),
                        modifier.armorPenetration(), modifier.summonTagDamage(), modifier.knockback()),
                modifier.tier(), modifier.valueBonus(), modifier.negative(),
                ModifierRarity.valueOf(modifier.rarity().name()), ModifierManager.displayColor(modifier),
                new ItemSelector(List.of(), List.of(), Set.of(VanillaItemKind.NATIVE_REFORGEABLE)));
    }

    private static ResourceLocation publicId(Modifier modifier) {
        // An id with a colon is parsed as a full location, e.g. "othermod:sharp"; a bare "sharp"
        // becomes "celestemod:sharp".
        return modifier.id().contains(":")
                ? ResourceLocation.parse(modifier.id())
                : ResourceLocation.fromNamespaceAndPath("celestemod", modifier.id());
    }
}
