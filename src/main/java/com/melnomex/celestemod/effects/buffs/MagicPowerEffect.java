/*
 * Defines a beneficial effect that raises the mod's SPELL_POWER attribute by scaling its final
 * value; it has no tick logic of its own.
 */
package com.melnomex.celestemod.effects.buffs;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MagicPowerEffect extends MobEffect {

    public static final double MAGIC_DAMAGE_BONUS = 0.20; // 20% of magic damage

    public MagicPowerEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xB73DFF);

        // ADD_MULTIPLIED_TOTAL multiplies the fully computed value by 1.2 at level I, so a spell
        // power of 10 becomes 12.
        this.addAttributeModifier(
                ModAttributes.SPELL_POWER,
                ResourceLocation.fromNamespaceAndPath("celestemod", "magic_power_spell_damage"),
                MAGIC_DAMAGE_BONUS,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
        );
    }
}
