/*
 * Works out the embers and smoke a skull projectile leaves in one tick, using the tick's start and
 * end positions and the previous velocity, and returns them as an immutable list for the caller to
 * spawn. Nothing is random: phase offsets come from age and salt, so the same inputs always give
 * the same wake. Each sample yields two embers, a smoke puff on even ages, and an extra ember when
 * the heading turned, for four at most.
 */
package com.melnomex.celestemod.mechanics.visual;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Deterministic wake for a skull projectile, with at most
 * {@link #MAX_EMISSIONS_PER_TICK} emissions per sample.
 */

public final class SkullWake {
    public static final int MAX_EMISSIONS_PER_TICK = 4;

    public enum Kind {
        EMBER,
        SMOKE
    }

    public record Emission(Kind kind, Vec3 position, Vec3 velocity) {
    }

    private SkullWake() {
    }

    public static List<Emission> sample(Vec3 previous, Vec3 current, Vec3 previousVelocity,
                                        int age, int salt) {
        Vec3 frameMotion = current.subtract(previous);
        if (!finite(previous) || !finite(current) || !finite(previousVelocity)
                || frameMotion.lengthSqr() < 1.0E-8D) {
            return List.of();
        }
        Vec3 forward = frameMotion.normalize();
        // The side axis is horizontal. Motion straight up or down makes this cross product zero,
        // so +x is used instead.
        Vec3 side = forward.cross(new Vec3(0.0D, 1.0D, 0.0D));
        if (side.lengthSqr() < 1.0E-8D) side = new Vec3(1.0D, 0.0D, 0.0D);
        side = side.normalize();
        Vec3 up = side.cross(forward).normalize();
        // turn is the difference between the old and new unit headings. steer multiplies its
        // length by 4 and clamps it to 1, so a turn length above 0.03 clears the 0.12 threshold.
        Vec3 turn = previousVelocity.lengthSqr() > 1.0E-8D
            ? previousVelocity.normalize().subtract(forward) : Vec3.ZERO;
        double steer = Math.min(1.0D, turn.length() * 4.0D);
        Vec3 parentVelocity = frameMotion.scale(0.26D).add(forward.scale(-0.055D));
        double spiral = age * 1.72D + salt * 0.31D;
        ArrayList<Emission> emissions = new ArrayList<>(MAX_EMISSIONS_PER_TICK);

        // Two embers sit 0.105 blocks left and right of the path, at 35% and 85% of the segment,
        // and each bobs on a sine phase driven by age and salt.
        for (int side_i = 0; side_i < 2; side_i++) {
            double direction = side_i == 0 ? -1.0D : 1.0D;
            Vec3 position = previous.lerp(current, side_i == 0 ? 0.35D : 0.85D)
                .subtract(forward.scale(0.25D))
                .add(side.scale(direction * 0.105D));
            Vec3 velocity = parentVelocity
                .add(side.scale(direction * 0.012D))
                .add(up.scale(Math.sin(spiral + side_i) * 0.014D))
                .add(0.0D, 0.008D, 0.0D);
            emissions.add(new Emission(Kind.EMBER, position, velocity));
        }
        if ((age & 1) == 0) {
            emissions.add(new Emission(Kind.SMOKE,
                previous.lerp(current, 0.55D).subtract(forward.scale(0.31D)),
                frameMotion.scale(0.16D).add(0.0D, 0.018D, 0.0D)));
        }
        if (steer > 0.12D) {
            // An extra ember when the direction changed noticeably since the last tick.
            emissions.add(new Emission(Kind.EMBER,
                previous.subtract(forward.scale(0.18D)),
                parentVelocity.add(turn.scale(0.10D + steer * 0.06D))
                    .add(0.0D, 0.024D, 0.0D)));
        }
        return List.copyOf(emissions);
    }

    private static boolean finite(Vec3 value) {
        return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
    }
}
