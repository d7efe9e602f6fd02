/*
 * Replaces the literal 3 in vanilla's spawnCategoryForPosition with a count from
 * MobSpawnManager.naturalGroupAttempts, which gets the original value, the spawn category, the
 * level and the position.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.handlers.MobSpawnManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** Scales natural spawning's group attempts by the spawn-rate effects of the nearest player. */
@Mixin(NaturalSpawner.class)
public abstract class NaturalSpawnerMixin {
    @ModifyConstant(method = "spawnCategoryForPosition(Lnet/minecraft/world/entity/MobCategory;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/level/chunk/ChunkAccess;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/NaturalSpawner$SpawnPredicate;Lnet/minecraft/world/level/NaturalSpawner$AfterSpawnCallback;)V",
            constant = @Constant(intValue = 3))
    private static int celestemod$groupAttempts(int attempts, MobCategory category, ServerLevel level, ChunkAccess chunk, BlockPos pos) {
        // The returned int replaces the literal where the method reads it. The handler is static
        // because the target method is static.
        return MobSpawnManager.naturalGroupAttempts(attempts, category, level, pos);
    }
}
