/*
 * Expands server particle batches into client particles under a per-tick budget. A payload is
 * dropped unless its dimension matches the current level. Each emission is checked, then capped
 * against twice the configured per-tick rate, minus 64 for non-cue particles. It then spawns
 * either one particle with a given velocity or count particles scattered by a seeded gaussian.
 * Each particle still goes through ClientParticleEffects.add, which may drop more.
 */
package com.melnomex.celestemod.client;

import com.melnomex.celestemod.client.particle.ParticleSettings;
import com.melnomex.celestemod.network.ParticleBatchPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public final class ParticleBatchClient {
    private static ClientLevel ownerLevel;
    private static long tick = Long.MIN_VALUE;
    private static int generated;

    private ParticleBatchClient() {
    }

    public static void receive(ParticleBatchPayload payload) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null || !level.dimension().location().equals(payload.dimension())) return;
        // The generated count restarts for each new level or game tick.
        if (ownerLevel != level || tick != level.getGameTime()) {
            ownerLevel = level;
            tick = level.getGameTime();
            generated = 0;
        }
        for (var emission : payload.emissions()) {
            int count = emission.count(); // 0 emits a single particle using dx/dy/dz as its velocity.
            // Counts below 0 or above 96 are skipped. Summing the seven values rejects any NaN or
            // infinity, and also any huge finite values whose sum overflows to infinity.
            if (count < 0 || count > 96
                    || !Double.isFinite(emission.x() + emission.y() + emission.z() + emission.dx() + emission.dy()
                    + emission.dz() + emission.speed())) continue;
            boolean cue = ClientParticleEffects.isCue(emission.particle());
            int budget = ParticleSettings.quality().particlesPerTick * 2 - (cue ? 0 : 64);
            // A count of 0 is treated as 1, then clipped to what is left. With particlesPerTick
            // 100, the non-cue budget is 136, so 130 used and 20 requested gives 6.
            count = Math.min(Math.max(1, count), Math.max(0, budget - generated));
            if (count == 0) continue;
            generated += count;
            // The original count, not the clipped one, selects single-particle mode.
            if (emission.count() == 0) {
                ClientParticleEffects.add(level, emission.particle(), emission.x(), emission.y(), emission.z(),
                        emission.dx() * emission.speed(), emission.dy() * emission.speed(), emission.dz() * emission.speed());
                continue;
            }
            // Seeding from the payload gives the same scatter for the same seed and count.
            RandomSource random = RandomSource.create(emission.seed());
            for (int index = 0; index < count; index++) {
                ClientParticleEffects.add(level, emission.particle(),
                        emission.x() + random.nextGaussian() * emission.dx(),
                        emission.y() + random.nextGaussian() * emission.dy(),
                        emission.z() + random.nextGaussian() * emission.dz(),
                        random.nextGaussian() * emission.speed(), random.nextGaussian() * emission.speed(),
                        random.nextGaussian() * emission.speed());
            }
        }
    }

    public static void clear() {
        ownerLevel = null;
        tick = Long.MIN_VALUE;
        generated = 0;
    }
}
