/*
 * Holds the pure math for the Demon Scythe visuals: rotating and scaling a quad corner in the XZ
 * plane, the spin angle at a given time, and how opaque an afterimage should be. It keeps no
 * state, and the renderer calls it every frame.
 */
package com.melnomex.celestemod.client.renderer;

import net.minecraft.world.phys.Vec3;

/** Pure client-only visual helpers with a small, explicit quality budget. */
public final class DemonScytheVisualGeometry {
    public static final int MAX_ECHOES = 3;
    public static final double MAX_ECHO_DISTANCE = 1.35D;
    public static final float ROTATION_DEGREES_PER_TICK = 60.0F;

    private DemonScytheVisualGeometry() {
    }

    /**
     * This is a standard 2D rotation followed by scaling; corner(0.5, -0.5, 90, 0.9) gives (0.45,
     * 0, 0.45).
     */
    public static Vec3 corner(float x, float z, float angleDegrees, float size) {
        double radians = Math.toRadians(angleDegrees);
        double cos = Math.cos(radians), sin = Math.sin(radians);
        return new Vec3((x * cos - z * sin) * size, 0.0D, (x * sin + z * cos) * size);
    }

    public static float rotationAt(float tick, float ageTicks) {
        return (tick - ageTicks) * ROTATION_DEGREES_PER_TICK;
    }

    /**
     * Opacity is zero for speed that is not finite or below 0.05, for an index outside 0 to 2, or
     * for an offset beyond 1.35 blocks. Otherwise speed ramps to full strength at 0.65 and the
     * base drops from 0.24 through 0.175 to 0.11, so speed 0.325 at index 1 gives 0.5 * 0.175 =
     * 0.0875.
     */
    public static float echoOpacity(double speed, int index, Vec3 opaqueToEchoOffset) {
        if (!Double.isFinite(speed) || speed < 0.05D || index < 0 || index >= MAX_ECHOES
                || !Double.isFinite(opaqueToEchoOffset.lengthSqr())
                || opaqueToEchoOffset.lengthSqr() > MAX_ECHO_DISTANCE * MAX_ECHO_DISTANCE) return 0.0F;
        float speedStrength = (float) Math.clamp(speed / 0.65D, 0.0D, 1.0D);
        return speedStrength * (0.24F - index * 0.065F);
    }
}
