package com.melnomex.celestemod.mixin;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;

import org.spongepowered.asm.mixin.Mixin;

/** Raises the stack limit of block-entity containers and simple containers to 999. */
@Mixin({BaseContainerBlockEntity.class, SimpleContainer.class})
public abstract class LargeStackStorageMixin {
    // Plain method with no annotation, so it replaces the container-wide stack limit on both
    // targets.
    public int getMaxStackSize() {
        return 999;
    }
}
