/*
 * Defines three particle quality presets. Each bundles density, lifetime and opacity scales with a
 * particle budget per tick and a vertex budget per frame; FULL uses 1.0 scales and the largest
 * budgets.
 */
package com.melnomex.celestemod.mechanics.visual;

public enum ParticleQuality {
    PERFORMANCE(0.45, 0.70, 0.85F, 400, 16_384),
    BALANCED(0.75, 0.88, 0.94F, 900, 32_768),
    FULL(1.0, 1.0, 1.0F, 1_600, 65_536);

    public final double density;
    public final double lifetime;
    public final float opacity;
    public final int particlesPerTick;
    public final int verticesPerFrame;

    ParticleQuality(double density, double lifetime, float opacity, int particles, int vertices) {
        this.density = density;
        this.lifetime = lifetime;
        this.opacity = opacity;
        particlesPerTick = particles;
        verticesPerFrame = vertices;
    }

    /**
     * Clamps an out-of-range id to the nearest preset: -2 gives PERFORMANCE, 1 gives BALANCED and
     * 9 gives FULL.
     */
    public static ParticleQuality byId(int id) {
        ParticleQuality[] values = values();
        return values[Math.max(0, Math.min(values.length - 1, id))];
    }
}
