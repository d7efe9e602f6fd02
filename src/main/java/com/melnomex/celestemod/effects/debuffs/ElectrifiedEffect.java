package com.melnomex.celestemod.effects.debuffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class ElectrifiedEffect extends MobEffect {

    public ElectrifiedEffect() {
        super(MobEffectCategory.HARMFUL, 0xFFD700);
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // 1. Cálculo de movimento desde o último tick
        double dx = entity.getX() - entity.xo;
        double dy = entity.getY() - entity.yo;
        double dz = entity.getZ() - entity.zo;
        double distanciaPercorrida = Math.sqrt((dx * dx) + (dy * dy) + (dz * dz));

        // Anything above 0.01 blocks in that tick counts as moving.
        boolean isMoving = distanciaPercorrida > 0.01;

        float damage;

        // Amplifier 0 deals 4 moving or 1 standing. Amplifier 1 deals 6 or 2. Each pulse is magic
        // damage.
        if (isMoving) {
            // Se movendo: Dano alto multiplicado pelo nível
            damage = 4.0F + (amplifier * 2.0F);
        } else {
            // Parado: dano menor
            damage = 1.0F + amplifier;
        }

        // Aplica o dano como dano mágico
        entity.hurt(entity.damageSources().magic(), damage);

        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Aplica o dano a cada 20 ticks (1 segundo)
        return duration % 20 == 0;
    }
}
