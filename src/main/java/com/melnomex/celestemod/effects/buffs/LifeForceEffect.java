/*
 * Defines an effect whose category and color are chosen by whoever constructs it. Its one modifier
 * scales the final MAX_HEALTH value by 1 + MAX_LIFE_BONUS.
 */
package com.melnomex.celestemod.effects.buffs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class LifeForceEffect extends MobEffect {

    // Bônus de +20% de vida total
    public static final double MAX_LIFE_BONUS = 0.20;

    public LifeForceEffect(MobEffectCategory category, int color) {
        super(category, color);
        this.addAttributeModifier(
                Attributes.MAX_HEALTH,
                ResourceLocation.fromNamespaceAndPath("celestemod", "life_force_health_boost"),
                MAX_LIFE_BONUS,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
        );
    }

}
