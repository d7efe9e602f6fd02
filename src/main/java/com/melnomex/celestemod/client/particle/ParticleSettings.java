/*
 * Maps the client particle-quality config to helpers that the particles use for scaling. lifetime
 * multiplies a base by the quality's lifetime factor, rounds it and never goes below minimum.
 * nearPhysics turns on collisions only above PERFORMANCE quality and only with a player within 16
 * blocks.
 */
package com.melnomex.celestemod.client.particle;

import com.melnomex.celestemod.config.ClientConfig;
import com.melnomex.celestemod.mechanics.visual.ParticleQuality;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public final class ParticleSettings {
    private ParticleSettings() {
    }

    public static ParticleQuality quality() {
        return ParticleQuality.byId(ClientConfig.PARTICLE_QUALITY.get());
    }

    public static int lifetime(int base, int minimum) {
        return Math.max(minimum, (int) Math.round(base * quality().lifetime));
    }

    public static boolean nearPhysics(ClientLevel level, double x, double y, double z) {
        Player player = level.getNearestPlayer(x, y, z, 16.0, false);
        return quality() != ParticleQuality.PERFORMANCE && player != null;
    }
}
