package com.melnomex.celestemod.mixin;

import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Moves a vanilla slot on screen without changing its backing container slot.
 */
@Mixin(Slot.class)
public interface SlotAccessor {
    @Mutable
    @Accessor("x")
    void celestemod$setX(int x);

    @Mutable
    @Accessor("y")
    void celestemod$setY(int y);
}
