/*
 * Computes a shooter's critical chance for one ranged shot by rebuilding the CRITICAL_CHANCE
 * attribute from its parts, leaving out modifiers supplied by the held weapon and adding the
 * weapon's own chance instead. Modifier ids from the main-hand item, and from the offhand item
 * when it matches the weapon, are collected first and skipped in every pass. The passes follow
 * attribute operation order: flat additions, then multiples of the post-addition value, then
 * compounding totals. The result is clamped to 0..1.
 */
package com.melnomex.celestemod.mechanics.ranged;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public final class RangedCriticalChance {
    private RangedCriticalChance() {
    }

    public static double calculate(LivingEntity shooter, ItemStack weapon, double weaponCriticalChance) {
        AttributeInstance attribute = shooter.getAttribute(ModAttributes.CRITICAL_CHANCE);
        // Entities without the attribute use the weapon's chance alone.
        if (attribute == null) {
            return clamp(weaponCriticalChance);
        }

        Set<ResourceLocation> implicitModifiers = new HashSet<>();
        // Main-hand modifiers are always excluded, even when the weapon being fired is in the
        // offhand.
        collect(shooter.getMainHandItem(), EquipmentSlot.MAINHAND, implicitModifiers);
        if (ItemStack.isSameItemSameComponents(weapon, shooter.getOffhandItem())) {
            collect(weapon, EquipmentSlot.OFFHAND, implicitModifiers);
        }

        // The attribute default is subtracted so only changes from it count. For example, weapon
        // 0.04, a base equal to the default and a +0.1 ADD_VALUE from armour give 0.14.
        double value = weaponCriticalChance + attribute.getBaseValue() - attribute.getAttribute().value().getDefaultValue();
        for (AttributeModifier modifier : attribute.getModifiers()) {
            if (!implicitModifiers.contains(modifier.id())
                    && modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
                value += modifier.amount();
            }
        }

        // Base multipliers all scale the same snapshot taken after flat additions: from 0.14, a
        // +0.5 modifier adds 0.07 to reach 0.21.
        double multiplyBase = value;
        for (AttributeModifier modifier : attribute.getModifiers()) {
            if (!implicitModifiers.contains(modifier.id())
                    && modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) {
                value += multiplyBase * modifier.amount();
            }
        }

        // Total multipliers compound: 0.21 with two +0.1 modifiers becomes 0.21 * 1.1 * 1.1 ≈
        // 0.254.
        for (AttributeModifier modifier : attribute.getModifiers()) {
            if (!implicitModifiers.contains(modifier.id())
                    && modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) {
                value *= 1.0 + modifier.amount();
            }
        }
        return clamp(value);
    }

    private static void collect(ItemStack stack, EquipmentSlot slot, Set<ResourceLocation> modifiers) {
        stack.forEachModifier(slot, (attribute, modifier) -> {
            if (attribute.equals(ModAttributes.CRITICAL_CHANCE)) {
                modifiers.add(modifier.id());
            }
        });
    }

    private static double clamp(double value) {
        // NaN or infinite results become 0 rather than being clamped to a bound.
        return Double.isFinite(value) ? Mth.clamp(value, 0.0, 1.0) : 0.0;
    }
}
