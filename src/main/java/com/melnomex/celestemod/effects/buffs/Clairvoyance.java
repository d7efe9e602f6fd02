/*
 * Beneficial effect that adds three attribute modifiers while active: flat max mana, a multiplier
 * on spell power and flat magic critical chance.
 */
package com.melnomex.celestemod.effects.buffs;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class Clairvoyance extends MobEffect {

    /**
     * These constants are public so other code can read the same numbers the modifiers use.
     */
    public static final double MAX_MANA_BONUS = 20.0;
    public static final double MAGIC_DAMAGE_BONUS = 0.05;
    public static final double MAGIC_CRITICAL_CHANCE_BONUS = 0.02;
    public static final double MANA_USAGE_REDUCTION = 0.02;

    public Clairvoyance() {
        super(MobEffectCategory.BENEFICIAL, 0xB45CFF);

        this.addAttributeModifier(
            ModAttributes.MAX_MANA,
            ResourceLocation.fromNamespaceAndPath("celestemod", "clairvoyance_max_mana"),
            MAX_MANA_BONUS,
            AttributeModifier.Operation.ADD_VALUE
        );
        
        // ADD_MULTIPLIED_TOTAL scales the final spell power by 1 + 0.05, so 10 becomes 10.5 after
        // the other modifiers. With vanilla amplifier scaling, level II uses 0.10.
        this.addAttributeModifier(
            ModAttributes.SPELL_POWER,
            ResourceLocation.fromNamespaceAndPath("celestemod", "clairvoyance_spell_power"),
            MAGIC_DAMAGE_BONUS,
            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
        );
        
        // Adds 0.02 directly to magic critical chance, independent of the attribute's current
        // value.
        this.addAttributeModifier(
            ModAttributes.MAGIC_CRITICAL_CHANCE,
            ResourceLocation.fromNamespaceAndPath("celestemod", "clairvoyance_critical_chance"),
            MAGIC_CRITICAL_CHANCE_BONUS,
            AttributeModifier.Operation.ADD_VALUE
        );
        
    }
}
