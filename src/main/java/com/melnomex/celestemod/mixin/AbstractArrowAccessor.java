/*
 * Mixin accessor that reads and writes the arrow's private inGround flag and calls its
 * setPierceLevel method, through prefixed interface methods.
 */
package com.melnomex.celestemod.mixin;

import net.minecraft.world.entity.projectile.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractArrow.class)
public interface AbstractArrowAccessor {
    @Accessor("inGround")
    void celestemod$setInGround(boolean inGround);

    @Accessor("inGround")
    boolean celestemod$isInGround();

    @Invoker("setPierceLevel")
    void celestemod$setPierceLevel(byte level);
}
