/*
 * Beneficial effect whose only behavior is a flat DEFENSE attribute modifier. The vanilla effect
 * system adds it when the effect starts and removes it when the effect ends.
 */
package com.melnomex.celestemod.effects.buffs;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class BastionDefenseEffect extends MobEffect {

    public static final double DEFENSE_BONUS = 20.0;

    public BastionDefenseEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xE5C66D);
        
        this.addAttributeModifier(
            ModAttributes.DEFENSE,
            ResourceLocation.fromNamespaceAndPath("celestemod", "bastion_defense_bonus"),
            DEFENSE_BONUS,
            AttributeModifier.Operation.ADD_VALUE
        );
    }
}
