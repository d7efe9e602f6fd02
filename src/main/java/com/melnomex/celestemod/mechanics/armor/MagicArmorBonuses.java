/*
 * Adds up the mana, mana-cost reduction, magic damage and magic crit bonuses of the hat in the
 * head slot and the robe in the chest slot, plus set bonuses for certain hat and robe pairs.
 * forEntity reads both slots through profile and feeds them to calculate, and manaCost and the
 * armor branch of damageMultiplier build on forEntity. reducedCost and criticalChance clamp their
 * inputs, so non-finite values fall back to neutral ones.
 */
package com.melnomex.celestemod.mechanics.armor;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.items.custom.MagicArmorItem;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.ranged.RangedCriticalChance;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record MagicArmorBonuses(int maxMana,
                                double manaReduction,
                                double magicDamage,
                                double magicCriticalChance,
                                int setMana,
                                double setCriticalChance) {
    /**
     * Example: MAGIC_HAT with AMETHYST_ROBE gives mana 20, reduction 0.05, damage 0.06, crit 0.06,
     * setMana 60 and setCritical 0.
     */
    public static MagicArmorBonuses calculate(MagicArmorProfile hat, MagicArmorProfile robe) {
        // A profile in the wrong role is dropped, so a robe passed as the hat contributes nothing.
        if (hat != null && hat.slot() != EquipmentSlot.HEAD) {
            hat = null;
        }
        if (robe != null && !robe.isRobe()) {
            robe = null;
        }

        int mana = (hat == null ? 0 : hat.maxMana()) + (robe == null ? 0 : robe.maxMana());
        double reduction = (hat == null ? 0.0 : hat.manaReduction()) + (robe == null ? 0.0 : robe.manaReduction());
        double damage = (hat == null ? 0.0 : hat.magicDamage()) + (robe == null ? 0.0 : robe.magicDamage());
        double critical = (hat == null ? 0.0 : hat.magicCriticalChance())
                + (robe == null ? 0.0 : robe.magicCriticalChance());

        // Any chest profile, even plain ROBE, completes a set; the hat decides which bonus
        // applies.
        int setMana = robe != null && hat == MagicArmorProfile.MAGIC_HAT ? 60 : 0;
        double setCritical = robe != null && hat == MagicArmorProfile.WIZARD_HAT ? 0.10 : 0.0;
        return new MagicArmorBonuses(mana, reduction, damage, critical, setMana, setCritical);
    }

    public static MagicArmorBonuses forEntity(LivingEntity entity) {
        return calculate(profile(entity.getItemBySlot(EquipmentSlot.HEAD)),
                profile(entity.getItemBySlot(EquipmentSlot.CHEST)));
    }

    /**
     * Gives null for a null stack, an empty stack or an item that is not a MagicArmorItem.
     */
    public static MagicArmorProfile profile(ItemStack stack) {
        return stack == null || stack.isEmpty() || !(stack.getItem() instanceof MagicArmorItem item)
                ? null
                : item.profile();
    }

    public static int manaCost(LivingEntity entity, double costBeforeArmor) {
        return reducedCost(costBeforeArmor, forEntity(entity).manaReduction());
    }

    /**
     * If the player has a SPELL_POWER attribute, its value replaces the armor and effect
     * calculation entirely; a negative value is clamped to 0 and a non-finite one becomes 1.0.
     */
    public static double damageMultiplier(Player player) {
        AttributeInstance attribute = player.getAttribute(ModAttributes.SPELL_POWER);
        if (attribute != null) {
            double multiplier = attribute.getValue();
            return Double.isFinite(multiplier) ? Math.max(0.0, multiplier) : 1.0;
        }

        // Example: magic damage 0.06 with both effects gives 1.06 × 1.05 × 1.20 ≈ 1.336.
        double multiplier = 1.0 + forEntity(player).magicDamage();
        if (player.hasEffect(CelesteEffects.CLAIRVOYANCE)) {
            multiplier *= 1.05;
        }
        if (player.hasEffect(CelesteEffects.MAGIC_POWER)) {
            multiplier *= 1.20;
        }
        return multiplier;
    }

    /**
     * A positive cost always costs at least 1 mana, while a non-positive or non-finite cost costs
     * 0. Reduction is capped at 95%. Example: cost 10 with reduction 0.13 gives 8.7, which rounds
     * up to 9.
     */
    public static int reducedCost(double cost, double reduction) {
        if (!Double.isFinite(cost) || cost <= 0.0) {
            return 0;
        }
        double safeReduction = Double.isFinite(reduction) ? Math.clamp(reduction, 0.0, 0.95) : 0.0;
        // Subtracting 1e-9 before ceil keeps a product that lands a hair above a whole number,
        // through floating-point error, from rounding up one extra.
        return Math.max(1, (int) Math.ceil(cost * (1.0 - safeReduction) - 1.0E-9));
    }

    /**
     * Adds the MAGIC_CRITICAL_CHANCE attribute to the ranged crit result and clamps the sum to
     * 0..1; a non-finite attribute value counts as 0.
     */
    public static double criticalChance(LivingEntity entity, ItemStack weapon, double weaponChance) {
        double extra = entity.getAttributeValue(ModAttributes.MAGIC_CRITICAL_CHANCE);
        if (!Double.isFinite(extra)) {
            extra = 0.0;
        }
        return Math.clamp(RangedCriticalChance.calculate(entity, weapon, weaponChance) + extra, 0.0, 1.0);
    }
}
