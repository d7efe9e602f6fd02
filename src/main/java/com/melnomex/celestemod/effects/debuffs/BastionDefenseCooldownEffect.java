package com.melnomex.celestemod.effects.debuffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Efeito marcador que representa o cooldown das defesas mágicas do bastião
 * antes de uma nova ativação.
 */
public class BastionDefenseCooldownEffect extends MobEffect {

    /**
     * No tick or modifier logic. Its presence and remaining duration make up the cooldown.
     */
    public BastionDefenseCooldownEffect() {
        super(MobEffectCategory.HARMFUL, 0x725D4B);
    }
}
