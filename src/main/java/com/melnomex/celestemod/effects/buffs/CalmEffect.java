package com.melnomex.celestemod.effects.buffs;

import com.melnomex.celestemod.handlers.ISpawnModifier;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Calm Effect: Decreases hostile mob spawning
 */
public class CalmEffect extends MobEffect implements ISpawnModifier {

    public CalmEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x87CEEB);
    }

    @Override
    public float getSpawnModifier() {
        // HappyEffect uses the same spawn multiplier but leaves the entity cap unchanged.
        return 0.83f; // 17% reduction in spawn probability
    }

    @Override
    public int getMaxEntityModifier() {
        // Negative, so it lowers the cap instead of raising it.
        return -5; // Max 5 fewer entities alive at once
    }
}
