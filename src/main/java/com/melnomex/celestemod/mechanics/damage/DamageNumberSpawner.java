/*
 * Sends floating damage-number packets to the players tracking a hurt entity, and to that entity
 * too if it is a player. Each packet's position is randomized just above the entity's head. Damage
 * and critical hits share one send path with the immune style, which always carries zero damage.
 */
package com.melnomex.celestemod.mechanics.damage;

import com.melnomex.celestemod.network.DamageNumberPayload;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.neoforged.neoforge.network.PacketDistributor;

public final class DamageNumberSpawner {
    /**
     * Persistent-data boolean key that marks an armor stand as a damage-number display; the event
     * hooks test it before handling a stand.
     */
    public static final String TAG = "CelesteDamageNumber";
    public static final String AGE_TAG = "CelesteDamageNumberAge";
    public static final int LIFETIME_TICKS = 24;

    private DamageNumberSpawner() {
    }

    public static void spawnDamage(LivingEntity target, double damage, boolean critical) {
        // Rejects NaN, infinite, zero and negative damage, and does nothing on the client or for
        // removed entities.
        if (!(target.level() instanceof ServerLevel) || target.isRemoved() || !Double.isFinite(damage) || damage <= 0.0D) {
            return;
        }
        // style: 0 = normal, 1 = critical
        send((ServerLevel) target.level(), target, damage, critical ? (byte) 1 : (byte) 0);
    }

    public static void spawnImmune(LivingEntity target) {
        if (!(target.level() instanceof ServerLevel) || target.isRemoved()) return;
        // style 2 = immune
        send((ServerLevel) target.level(), target, 0.0D, (byte) 2);
    }

    public static void tick(ArmorStand display) {
        if (display.level().isClientSide) return;

        // Any tagged display stand is removed on its first server tick.
        display.discard();
    }

    private static void send(ServerLevel level, LivingEntity target, double damage, byte style) {
        // X and Z jitter by up to 0.275 blocks each way, since (nextDouble - 0.5) * 0.55 lies in
        // [-0.275, 0.275). Y lies 0.35 to 0.60 above the top of the hitbox. Example: a target 1.8
        // tall at y 64 gives y between 66.15 and 66.40.
        DamageNumberPayload payload = new DamageNumberPayload(level.dimension().location(),
                target.getX() + (target.getRandom().nextDouble() - 0.5D) * 0.55D,
                target.getY() + target.getBbHeight() + 0.35D + target.getRandom().nextDouble() * 0.25D,
                target.getZ() + (target.getRandom().nextDouble() - 0.5D) * 0.55D,
                damage, style);
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(target, payload, new CustomPacketPayload[0]);
    }
}
