/*
 * When SlimeLongJump.tickMoveControl reports that a long jump controls the slime, the vanilla
 * slime movement tick is skipped and the slime is held still. Otherwise vanilla runs unchanged.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.mechanics.mobs.SlimeLongJump;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.monster.Slime;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets Celeste slime long jumps take over vanilla slime movement control. */
@Mixin(targets = "net.minecraft.world.entity.monster.Slime$SlimeMoveControl")
public abstract class SlimeMoveControlMixin extends MoveControl {
    protected SlimeMoveControlMixin(Mob mob) {
        super(mob);
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void celestemod$controlLongJump(CallbackInfo callback) {
        if (!(this.mob instanceof Slime slime) || !SlimeLongJump.tickMoveControl(slime)) {
            return;
        }

        // WAIT, together with zeroed speed and zeroed forward and strafe inputs, stops any
        // movement toward an earlier target during the jump.
        this.operation = Operation.WAIT;
        slime.setSpeed(0.0F);
        slime.setXxa(0.0F);
        slime.setZza(0.0F);
        // The jump control is ticked before jumping is cleared, so the slime ends this tick not
        // jumping.
        slime.getJumpControl().tick();
        slime.setJumping(false);
        callback.cancel();
    }
}
