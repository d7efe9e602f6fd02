/*
 * Wraps a particle provider so that each spawn request first passes ClientParticleEffects.admit,
 * given the level, options and position. When admit refuses, the wrapper returns null and the
 * inner provider is never called. Velocity is forwarded unchanged and plays no part in the check.
 */
package com.melnomex.celestemod.client.particle;

import com.melnomex.celestemod.client.ClientParticleEffects;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.ParticleOptions;

public final class BudgetedParticleProvider {
    private BudgetedParticleProvider() {
    }

    public static <T extends ParticleOptions> ParticleProvider<T> wrap(ParticleProvider<T> provider) {
        return (particle, level, x, y, z, vx, vy, vz) ->
                ClientParticleEffects.admit(level, particle, x, y, z)
                        ? provider.createParticle(particle, level, x, y, z, vx, vy, vz)
                        : null;
    }
}
