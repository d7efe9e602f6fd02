/*
 * Draws one stellar trail particle across a movement segment on the client. It skips null or
 * non-finite endpoints and segments shorter than 1e-4 blocks or longer than 12 blocks.
 */
package com.melnomex.celestemod.mechanics.visual;

import com.melnomex.celestemod.particle.ModParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Client-side stellar trail emission with segment length checks. */

public final class StellarTrails {
    private static final double MIN_SEGMENT_SQUARED = 1.0E-8D;
    /**
     * Equals 12 blocks squared; longer segments are dropped rather than drawn as one long streak.
     */
    private static final double MAX_SEGMENT_SQUARED = 144.0D;

    private StellarTrails() {
    }

    public static void emit(Level level, Vec3 previous, Vec3 current) {
        if (!level.isClientSide || !finite(previous) || !finite(current)) {
            return;
        }
        Vec3 segment = current.subtract(previous);
        double distanceSquared = segment.lengthSqr();
        if (!Double.isFinite(distanceSquared) || distanceSquared < MIN_SEGMENT_SQUARED || distanceSquared > MAX_SEGMENT_SQUARED) {
            return;
        }
        // The particle takes the segment start as its position and the segment vector in its
        // velocity arguments.
        ParticleEffects.add(level, ModParticles.STELLAR_TRAIL.get(),
                previous.x, previous.y, previous.z,
                segment.x, segment.y, segment.z);
    }

    private static boolean finite(Vec3 vector) {
        return vector != null
                && Double.isFinite(vector.x)
                && Double.isFinite(vector.y)
                && Double.isFinite(vector.z);
    }
}
