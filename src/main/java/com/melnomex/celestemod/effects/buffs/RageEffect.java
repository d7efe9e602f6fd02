package com.melnomex.celestemod.effects.buffs;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class RageEffect extends MobEffect {

    // Buffs de +20% de chance de crítico e +10% de dano crítico
    public static final double CRITICAL_CHANCE_BONUS = 0.20;
    public static final double CRITICAL_DAMAGE_BONUS = 0.10;

    /**
     * ADD_VALUE adds 0.20 to CRITICAL_CHANCE as an absolute amount, so 0.05 becomes 0.25. Its id
     * differs from nourishment's, so both flat bonuses sum.
     */
    public RageEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xD13D3D); // 0xD13D3D é um vermelho de destaque
        // Modificadores via atributos existentes que definimos na Mod Attributes
        this.addAttributeModifier(
                ModAttributes.CRITICAL_CHANCE,
                ResourceLocation.fromNamespaceAndPath("celestemod", "rage_critical_chance"),
                CRITICAL_CHANCE_BONUS,
                AttributeModifier.Operation.ADD_VALUE
        );
    }
}
