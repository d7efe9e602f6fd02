package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.mechanics.mobs.SlimeContactDamageAccess;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Exposes a slime's contact attack damage and suppresses vanilla contact damage against players.
 */
@Mixin(Slime.class)
public abstract class SlimeContactDamageMixin implements SlimeContactDamageAccess {
    @Shadow
    protected abstract float getAttackDamage();

    /**
     * Exposes the protected attack damage so other code can deal contact damage to players itself.
     */
    @Override
    public float celeste$getContactDamage() {
        return this.getAttackDamage();
    }

    /** Skips vanilla contact damage when the target is a player. */
    @Inject(method = "dealDamage", at = @At("HEAD"), cancellable = true)
    private void celeste$replacePlayerContactDamage(LivingEntity target, CallbackInfo callback) {
        // Non-player targets keep vanilla contact damage. Players never take damage from this
        // method.
        if (target instanceof Player) {
            callback.cancel();
        }
    }
}
