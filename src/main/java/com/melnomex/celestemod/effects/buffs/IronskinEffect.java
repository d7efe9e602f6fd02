package com.melnomex.celestemod.effects.buffs;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class IronskinEffect extends MobEffect {
    
    /**
     * Flat 8 defense. ADD_VALUE applies before multiplier modifiers, so Anomaly's -50% total
     * modifier also halves these 8 points.
     */
    public static final double DEFENSE_BONUS = 8.0;
    
    public IronskinEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xAAB2B8);
        
        // Aplica bônus de defesa (flat)
        this.addAttributeModifier(
            ModAttributes.DEFENSE, 
            ResourceLocation.fromNamespaceAndPath("celestemod", "ironskin_defense"), 
            DEFENSE_BONUS, 
            AttributeModifier.Operation.ADD_VALUE
        );
    }
}
