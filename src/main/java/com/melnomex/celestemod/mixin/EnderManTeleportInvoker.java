/*
 * Invoker that exposes the enderman's no-argument teleport method and its boolean result to other
 * code.
 */
package com.melnomex.celestemod.mixin;

import net.minecraft.world.entity.monster.EnderMan;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(EnderMan.class)
public interface EnderManTeleportInvoker {
    @Invoker("teleport")
    boolean celestemod$teleport();
}
