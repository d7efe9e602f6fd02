/*
 * Vector helpers for hook and player movement: stepping toward a point at a capped speed, turning
 * a surface hit into the feet position that leaves the body just off that surface, and clipping a
 * move to the hook's reach sphere. Non-finite or degenerate input returns a zero step or the
 * unchanged origin instead of spreading NaN.
 */
package com.melnomex.celestemod.mechanics.grappling;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class GrapplingMotion {
    public static final double SURFACE_CLEARANCE = 0.075;
    public static final double ARRIVAL_DISTANCE = 0.12;

    private GrapplingMotion() {
    }

    public static Vec3 toward(Vec3 from, Vec3 to, double stepDistance) {
        Vec3 delta = to.subtract(from);
        double distance = delta.length();
        if (!finite(delta) || !Double.isFinite(stepDistance) || stepDistance <= 0.0 || distance < 1.0E-8) {
            return Vec3.ZERO;
        }
        // Scales the offset to at most stepDistance, so the last step lands exactly on the target.
        // From a distance of 0.3 with a step of 0.5, the full 0.3 is returned.
        return delta.scale(Math.min(stepDistance, distance) / distance);
    }

    /** Converts an entity's body-center destination to the feet position stored by Minecraft. */
    public static Vec3 pullDestination(Vec3 contact, Direction face, AABB body, Vec3 feet) {
        Vec3 centerOffset = body.getCenter().subtract(feet);
        double normalHalfExtent = switch (face.getAxis()) {
            case X -> body.getXsize() * 0.5;
            case Y -> body.getYsize() * 0.5;
            case Z -> body.getZsize() * 0.5;
        };
        // Pushes the body center out along the face normal by half the body's size on that axis
        // plus the clearance, then shifts back to the feet. A 0.6-wide body on a face with normal
        // -X gets its center 0.3 + 0.075 = 0.375 blocks out in -X.
        return contact.add(Vec3.atLowerCornerOf(face.getNormal()).scale(normalHalfExtent + SURFACE_CLEARANCE))
                .subtract(centerOffset);
    }

    /**
     * Returns the latest point on an allowed travel segment that remains inside the anchor's
     * spherical reach.
     */
    public static Vec3 withinReach(Vec3 anchor, Vec3 origin, Vec3 allowedMovement, double reach) {
        if (!finite(anchor) || !finite(origin) || !finite(allowedMovement)
                || !Double.isFinite(reach) || reach <= 0.0) {
            return origin;
        }
        Vec3 destination = origin.add(allowedMovement);
        if (destination.distanceToSqr(anchor) <= reach * reach) {
            return destination;
        }
        Vec3 start = origin.subtract(anchor);
        double a = allowedMovement.lengthSqr();
        // An origin already on or outside the sphere gets no movement at all.
        if (a < 1.0E-12 || start.lengthSqr() >= reach * reach) {
            return origin;
        }
        // Solves |start + t·move|² = reach² for t. The larger root is where the segment leaves the
        // sphere, and it is clamped to [0,1].
        double b = 2.0 * start.dot(allowedMovement);
        double c = start.lengthSqr() - reach * reach;
        double discriminant = Math.max(0.0, b * b - 4.0 * a * c);
        double exit = (-b + Math.sqrt(discriminant)) / (2.0 * a);
        return origin.add(allowedMovement.scale(Math.max(0.0, Math.min(1.0, exit))));
    }

    public static boolean finite(Vec3 vec) {
        return vec != null && Double.isFinite(vec.x) && Double.isFinite(vec.y) && Double.isFinite(vec.z);
    }
}
