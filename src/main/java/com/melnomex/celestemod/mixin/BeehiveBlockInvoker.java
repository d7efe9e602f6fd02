/*
 * Mixin invoker that lets other code call the beehive block's non-public angerNearbyBees method
 * for a given level and position.
 */
package com.melnomex.celestemod.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BeehiveBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(BeehiveBlock.class)
public interface BeehiveBlockInvoker {
    @Invoker("angerNearbyBees")
    void celestemod$angerNearbyBees(Level level, BlockPos pos);
}
