/*
 * Defines a harmful effect that halves the mod's DEFENSE attribute while it is active, through a
 * single multiplier modifier.
 */
package com.melnomex.celestemod.effects.debuffs;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class AnomalyEffect extends MobEffect {

    public static final double DEFENSE_MULTIPLIER = -0.50;

    public AnomalyEffect() {
        super(MobEffectCategory.HARMFUL, 0x8B44B5);

        // Reduz a defesa: subtrai metade do valor da defesa.
        this.addAttributeModifier(
            ModAttributes.DEFENSE, 
            ResourceLocation.fromNamespaceAndPath("celestemod", "anomaly_defense_penalty"), 
            DEFENSE_MULTIPLIER, 
            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
        );
    }


}
