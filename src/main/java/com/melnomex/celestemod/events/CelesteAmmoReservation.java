/*
 * Decides how much ammo a shot consumes: on the server, a player with the ammo reservation effect
 * has a 20% chance to use none.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class CelesteAmmoReservation {
    private CelesteAmmoReservation() {
    }

    /**
     * Non-positive amounts and client-side calls return unchanged, without rolling.
     */
    public static int ammoUse(int amount, LivingEntity shooter) {
        return amount > 0
                && shooter instanceof Player player
                && !player.level().isClientSide
                && player.hasEffect(CelesteEffects.AMMO_RESERVATION)
                && player.getRandom().nextFloat() < 0.2
                ? 0
                : amount;
    }
}
