/*
 * Builds one of three food-buff effects, each driven by a NourishmentTier that supplies its color
 * and four modifier amounts. Defense and critical chance are added as flat values, while attack
 * speed and movement speed are multipliers on the total. The tier is stored so callers can read it
 * back and so every modifier id ends with the tier name.
 */
package com.melnomex.celestemod.effects.buffs;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class NourishmentEffect extends MobEffect {

    private final NourishmentTier tier;

    public NourishmentEffect(NourishmentTier tier) {
        // colorFor is static because it runs inside the super call, before any field is set; a
        // null tier throws from its switch.
        super(MobEffectCategory.BENEFICIAL, colorFor(tier));
        // This must be assigned before the addAttributeModifier calls, since id reads this field.
        this.tier = tier;
        addAttributeModifier(ModAttributes.DEFENSE, id("nourishment_defense"),
                tier.defense(), AttributeModifier.Operation.ADD_VALUE);
        addAttributeModifier(ModAttributes.CRITICAL_CHANCE, id("nourishment_critical_chance"),
                tier.criticalChance(), AttributeModifier.Operation.ADD_VALUE);
        addAttributeModifier(Attributes.ATTACK_SPEED, id("nourishment_melee_speed"),
                tier.meleeSpeedBonus(), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        // For example, WELL_FED multiplies total movement speed by 1.2.
        addAttributeModifier(Attributes.MOVEMENT_SPEED, id("nourishment_movement_speed"),
                tier.movementSpeed(), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    private static int colorFor(NourishmentTier tier) {
        return switch (tier) {
            case WELL_FED -> 0xD6A868;
            case PLENTY_SATISFIED -> 0xEDB855;
            case EXQUISITELY_STUFFED -> 0xFFA348;
        };
    }

    public NourishmentTier tier() {
        return tier;
    }

    /**
     * This yields, for example, celestemod:nourishment_defense_well_fed, which keeps each tier's
     * modifier ids distinct from the other tiers'.
     */
    private ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("celestemod",
                path + "_" + tier.name().toLowerCase(Locale.ROOT));
    }
}
