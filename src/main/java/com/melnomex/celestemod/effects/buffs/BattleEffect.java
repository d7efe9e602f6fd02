package com.melnomex.celestemod.effects.buffs;

import com.melnomex.celestemod.handlers.ISpawnModifier;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Battle Effect: Increases hostile mob spawning
 */
public class BattleEffect extends MobEffect implements ISpawnModifier {

    public BattleEffect() {
        super(MobEffectCategory.NEUTRAL, 0x8B0000);
    }

    /**
     * Neither method takes the amplifier, so every level of the effect behaves the same.
     */
    @Override
    public float getSpawnModifier() {
        return 2.0f; // Double the spawn chance
    }

    @Override
    public int getMaxEntityModifier() {
        // Positive values raise the cap; CalmEffect uses a negative one to lower it.
        return 15;  // Can spawn up to +15 entities
    }
}
