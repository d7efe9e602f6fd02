package com.melnomex.celestemod.effects.buffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class JesusEffect extends MobEffect {

    public JesusEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x70E0FF); // 0x70E0FF é um azul claro de destaque
    }

    /**
     * Ticks on every game tick. applyEffectTick is not overridden, so each tick runs only the
     * default behaviour.
     */
    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true; // Ativo em todos os ticks
    }

    // A lógica do efeito fica fora desta classe; este efeito serve para controlar quanto tempo o jogador o possui
}
