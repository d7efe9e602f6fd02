/*
 * Tests whether any part of an axis-aligned box lies within a radius of a point.
 */
package com.melnomex.celestemod.mechanics.damage;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class LightsBaneTargeting {
    private LightsBaneTargeting() {}

    public static boolean withinReach(Vec3 origin, AABB bounds, double radius) {
        // Clamping the origin into the box gives the box's nearest point. Example: origin (0,0,0)
        // and a box spanning x 2 to 3 give (2,0,0), at distance 2, so a radius of 2 passes. A
        // negative, NaN or infinite radius always fails.
        if (!Double.isFinite(radius) || radius < 0.0) return false;

        double x = Mth.clamp(origin.x, bounds.minX, bounds.maxX);
        double y = Mth.clamp(origin.y, bounds.minY, bounds.maxY);
        double z = Mth.clamp(origin.z, bounds.minZ, bounds.maxZ);
        return origin.distanceToSqr(x, y, z) <= radius * radius;
    }
}
