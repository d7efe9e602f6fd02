package com.melnomex.celestemod.client.renderer;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/// Computes where to draw the slash so it sits in front of the target box,
/// towards the camera, without reaching the camera itself.
public final class LightsBaneSlashPlacement {
    public static final double SURFACE_PADDING = 0.035;

    private LightsBaneSlashPlacement() {
    }

    public static Vec3 frontOffset(AABB bounds, Vec3 anchor, Vec3 cameraPosition) {
        Vec3 fromAnchor = cameraPosition.subtract(anchor);
        double cameraDistanceSquared = fromAnchor.lengthSqr();
        if (!Double.isFinite(cameraDistanceSquared)
                || cameraDistanceSquared < 1.0E-8) {
            // No usable direction towards the camera.
            return Vec3.ZERO;
        }
        double cameraDistance = Math.sqrt(cameraDistanceSquared);
        Vec3 direction = fromAnchor.scale(1.0 / cameraDistance);
        // Extent of the box from the anchor, projected onto the camera
        // direction.
        double projectedRadius =
                Math.max((bounds.minX - anchor.x) * direction.x,
                        (bounds.maxX - anchor.x) * direction.x)
                        + Math.max((bounds.minY - anchor.y) * direction.y,
                        (bounds.maxY - anchor.y) * direction.y)
                        + Math.max((bounds.minZ - anchor.z) * direction.z,
                        (bounds.maxZ - anchor.z) * direction.z);
        if (!Double.isFinite(projectedRadius)) {
            return Vec3.ZERO;
        }
        // It is at least the padding, even when the anchor already sits in front of the box and
        // the radius is negative.
        double preferredDistance = Math.max(
                SURFACE_PADDING, projectedRadius + SURFACE_PADDING);
        // The slash stays 0.08 short of the camera, and shrinks to the anchor when the camera is
        // closer than that.
        double maximumDistance = Math.max(0.0, cameraDistance - 0.080);
        // The result is an offset from the anchor, not a world position.
        return direction.scale(Math.min(preferredDistance, maximumDistance));
    }
}
