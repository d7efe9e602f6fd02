/*
 * Defines a harmful effect that forces an entity into straight downward motion on every tick. On
 * the server, it ends itself once the entity's feet block, head block and the block below are all
 * non-suffocating.
 */
package com.melnomex.celestemod.effects.debuffs;

import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ShimmeringEffect extends MobEffect {

    public ShimmeringEffect() {
        super(MobEffectCategory.HARMFUL, 0x98D982);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        Level level = entity.level();
        Vec3 motion = entity.getDeltaMovement();
        // Horizontal motion is zeroed and vertical speed gains 0.08 downward, capped at -1.0: a
        // speed of 0 becomes -0.08, and -0.95 becomes -1.0.
        entity.setDeltaMovement(0.0D, Math.max(-1.0D, motion.y - 0.08D), 0.0D);
        // Marks the motion as changed so the game syncs the new velocity to the client.
        entity.hurtMarked = true;

        if (!level.isClientSide) {
            BlockPos feetPos = entity.blockPosition();
            BlockPos headPos = feetPos.above();
            BlockPos belowPos = feetPos.below();

            boolean feetSafe = !level.getBlockState(feetPos).isSuffocating(level, feetPos);
            boolean headSafe = !level.getBlockState(headPos).isSuffocating(level, headPos);
            boolean belowSafe = !level.getBlockState(belowPos).isSuffocating(level, belowPos);

            // Se pés, cabeça e bloco abaixo estiverem livres, o efeito termina.
            if (feetSafe && headSafe && belowSafe) {
                // This branch never runs on the client, so only the server decides when the effect
                // ends.
                entity.removeEffect(CelesteEffects.SHIMMERING);
                // Retorna false para indicar que o efeito foi removido/consumido
                return false;
            }
        }

        return true;
    }
}
