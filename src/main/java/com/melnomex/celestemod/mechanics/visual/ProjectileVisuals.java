/*
 * Builds projectile particle effects in two halves. The trail helpers run only on the client and
 * drop non-finite, near-zero or overlong segments before handing particles to ParticleEffects.add.
 * Firearm impacts fan sparks out on the server through directionalImpactSparks. Other impacts are
 * packed by sendImpact into a ProjectileImpactPayload for players within 64 blocks, and impact
 * replays them on each client. That payload carries a seed built from game time, source id and
 * position, and impact draws every random value from one RandomSource seeded with it, so each
 * receiving client gets the same sequence. gemParticle maps a payload colour to the spell particle
 * used in gem bursts.
 */
package com.melnomex.celestemod.mechanics.visual;

import com.melnomex.celestemod.entity.projectile.BulletProjectile;
import com.melnomex.celestemod.network.ProjectileImpactPayload;
import com.melnomex.celestemod.particle.ModParticles;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/** Projectile trail and impact particle effects. */

public final class ProjectileVisuals {
    /**
     * Upper bound on the segment count in trail; its loop emits steps + 1 particles, so one call
     * draws at most 25.
     */
    public static final int MAX_TRAIL_STEPS = 24;

    /**
     * Squared limit of 16 blocks for coloredTrail and trail; longer segments are skipped entirely
     * rather than clipped.
     */
    private static final double MAX_TRAIL_DISTANCE_SQR = 256.0D;

        /**
         * Squared bullet range, worked out once when the class loads, so firearmTrail can compare
         * it against lengthSqr without taking a square root.
         */
        private static final double MAX_FIREARM_TRAIL_DISTANCE_SQR = BulletProjectile.maximumTravelDistance()
            * BulletProjectile.maximumTravelDistance();

    private ProjectileVisuals() {
    }

        /**
         * Draws one laser-trail particle that ends at end, and does so only on the client.
         */
        public static void firearmTrail(Level level, Vec3 start, Vec3 end) {
                if (!level.isClientSide) return;
                Vec3 movement = end.subtract(start);
                double squaredDistance = movement.lengthSqr();
                // Rejects NaN or infinite lengths, moves shorter than 1e-4 blocks, and moves
                // longer than a bullet can travel.
                if (!Double.isFinite(squaredDistance)
                                || squaredDistance < 1.0E-8D
                                || squaredDistance > MAX_FIREARM_TRAIL_DISTANCE_SQR) {
                        return;
                }

                // Draw only the last part of the movement, at most 0.75 blocks long.
                Vec3 rendered = movement.normalize().scale(Math.min(0.75D, Math.sqrt(squaredDistance)));
                // Example: a 3-block move along +x gives rendered (0.75, 0, 0) and a drawStart
                // 0.75 blocks behind end, while a 0.5-block move is drawn in full from start.
                Vec3 drawStart = end.subtract(rendered);
                // The rendered span goes in the three velocity arguments, so one call carries both
                // the start point and the extent of the streak.
                ParticleEffects.add(level, ModParticles.FIREARM_LASER_TRAIL.get(),
                                drawStart.x, drawStart.y, drawStart.z,
                                rendered.x, rendered.y, rendered.z);
        }

    /**
     * Emits one ColoredTrailOptions particle over the whole start-to-end segment, with the segment
     * vector in the velocity arguments; client only.
     */
    public static void coloredTrail(Level level, Vec3 start, Vec3 end, int trailColor, int coreColor, int decoration) {
        if (!level.isClientSide) return;
        Vec3 movement = end.subtract(start);
        double squaredDistance = movement.lengthSqr();
        // All six coordinates are added to the length so that a single isFinite call catches NaN
        // or infinity in any component, because any non-finite term makes the sum non-finite.
        if (!Double.isFinite(start.x + start.y + start.z + end.x + end.y + end.z
            + squaredDistance) || squaredDistance < 1.0E-8D || squaredDistance > MAX_TRAIL_DISTANCE_SQR) {
            return;
        }
        ParticleEffects.add(level, new ColoredTrailOptions(trailColor, coreColor, decoration),
            start.x, start.y, start.z, movement.x, movement.y, movement.z);
    }

    /**
     * This and the wrappers below pass fixed trail and core RGB colours, plus a decoration
     * constant, to coloredTrail.
     */
    public static void skullTrail(Level level, Vec3 start, Vec3 end) {
                coloredTrail(level, start, end, 0xFF5624, 0xFFC75B, ColoredTrailOptions.SKULL_FIRE);
    }

    public static void demonScytheTrail(Level level, Vec3 start, Vec3 end) {
        coloredTrail(level, start, end, 0x8B28DE, 0xE08CFF, ColoredTrailOptions.SHADOW);
    }

    public static void enchantedSwordTrail(Level level, Vec3 start, Vec3 end) {
        coloredTrail(level, start, end, 0x884AFF, 0x50EFFF, ColoredTrailOptions.ENCHANTED);
    }

    public static void starAniseTrail(Level level, Vec3 start, Vec3 end) {
        coloredTrail(level, start, end, 0x4FC45A, 0xD7FF78, ColoredTrailOptions.BOTANICAL);
    }

    public static void fruitcakeTrail(Level level, Vec3 start, Vec3 end) {
        coloredTrail(level, start, end, 0xF04464, 0xFFF0B5, ColoredTrailOptions.FESTIVE);
    }

        /**
         * Server-side fan of up to 8 particles, sprayed outward around a surface normal from one
         * point.
         */
        public static void directionalImpactSparks(ServerLevel level, Vec3 position, Vec3 requestedNormal,
                        ParticleOptions fragment, int requestedCount, int sourceId) {
                // Caps the count at 8. Zero or negative counts, a non-finite position, or a normal
                // that is non-finite or near zero produce nothing.
                int count = Math.min(requestedCount, 8);
                if (count <= 0
                                || !Double.isFinite(position.x + position.y + position.z)
                                || !Double.isFinite(requestedNormal.lengthSqr())
                                || requestedNormal.lengthSqr() < 1.0E-8D) {
                        return;
                }

                Vec3 normal = requestedNormal.normalize();
                // Picks a helper axis that is not close to parallel with the normal, so the cross
                // product below never collapses. It is world up unless |normal.y| is 0.88 or more,
                // and +x then; a floor hit with normal (0, 1, 0) uses (1, 0, 0).
                Vec3 worldUp = Math.abs(normal.y) < 0.88D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(1.0D, 0.0D, 0.0D);
                // Together with the normal, tangent and bitangent form an orthonormal frame, and
                // the particles are spread across the tangent plane.
                Vec3 tangent = normal.cross(worldUp).normalize();
                Vec3 bitangent = normal.cross(tangent).normalize();
                // Mixes game time, the source id in the upper 32 bits, and the x and rotated z
                // position bits. Hits in the same tick from different sources or spots get
                // different patterns, and the same inputs reproduce the same pattern.
                long seed = level.getGameTime()
                                ^ ((long) sourceId << 32)
                                ^ Double.doubleToLongBits(position.x)
                                ^ Long.rotateLeft(Double.doubleToLongBits(position.z), 13);
                RandomSource random = RandomSource.create(seed);
                for (int i = 0; i < count; i++) {
                        // Angles are spaced evenly at 2π/count, with up to 35% of a slot as
                        // jitter. With count 4, each particle stays in its own 90° slot, shifted
                        // by at most 31.5°.
                        double angle = (i + random.nextDouble() * 0.35D) * (Math.PI * 2.0D / count);
                        double radial = 0.18D + random.nextDouble() * 0.24D;
                        double emission = 0.07D + random.nextDouble() * 0.07D;
                        // Velocity adds an outward push along the normal of 0.07–0.14, a radial
                        // sideways part of 0.18–0.42, and an upward lift of 0.018–0.04.
                        Vec3 velocity = normal.scale(emission)
                                        .add(tangent.scale(Math.cos(angle) * radial))
                                        .add(bitangent.scale(Math.sin(angle) * radial))
                                        .add(0.0D, 0.018D + random.nextDouble() * 0.022D, 0.0D);
                        ParticleEffects.emit(level, fragment, position.x, position.y, position.z,
                                        0, velocity.x, velocity.y, velocity.z, 1.0D);
                }
        }

        /**
         * Four sparks along the given normal, with no block debris and no smoke.
         */
        public static void firearmImpact(ServerLevel level, Vec3 position, Vec3 normal, int sourceId) {
                directionalImpactSparks(level, position, normal, ModParticles.FIREARM_SPARK.get(), 4, sourceId);
        }

        /**
         * Block hits layer five sparks, up to four fragments of the struck block and one smoke
         * puff, all moved 0.025 blocks off the face.
         */
        public static void firearmBlockImpact(ServerLevel level, Vec3 position, Vec3 hitFace,
                        Vec3 travelDirection, BlockState state, int sourceId) {
                // Returns early on a zero or non-finite face normal or a non-finite travel
                // direction. A zero travel direction is still accepted and handled below.
                if (hitFace.lengthSqr() < 1.0E-8D
                                || !Double.isFinite(hitFace.lengthSqr() + travelDirection.lengthSqr())) {
                        return;
                }
                Vec3 normal = hitFace.normalize();
                Vec3 sparkPosition = position.add(normal.scale(0.025D));
                Vec3 incoming = travelDirection.normalize();
                // Mirrors the incoming direction about the face using d − 2(d·n)n, or just follows
                // the normal when there is no travel direction. Example: incoming (1, −1, 0)
                // normalised against floor normal (0, 1, 0) reflects to about (0.707, 0.707, 0).
                Vec3 reflection = travelDirection.lengthSqr() < 1.0E-8D
                                ? normal
                                : incoming.subtract(normal.scale(2.0D * incoming.dot(normal)));
                // Blends 70% normal with 30% reflection, so sparks mostly leave the surface but
                // lean along the ricochet; directionalImpactSparks normalises the blend.
                Vec3 sparkDirection = normal.scale(0.70D).add(reflection.scale(0.30D));
                directionalImpactSparks(level, sparkPosition, sparkDirection,
                                ModParticles.FIREARM_SPARK.get(), 5, sourceId);
                // Null or air states get no debris fan.
                if (state != null && !state.isAir()) {
                        // XORing the source id gives the debris fan a different seed from the
                        // sparks, so the two fans don't share angles.
                        directionalImpactSparks(level, sparkPosition, normal,
                                        new BlockParticleOption(ParticleTypes.BLOCK, state), 4, sourceId ^ 0x31A7);
                }
                // Smoke drifts slightly off the face and slowly upward.
                Vec3 smoke = normal.scale(0.025D).add(0.0D, 0.018D, 0.0D);
                ParticleEffects.emit(level, ModParticles.FIREARM_SMOKE.get(),
                                sparkPosition.x, sparkPosition.y, sparkPosition.z,
                                0, smoke.x, smoke.y, smoke.z, 1.0D);
        }

    /**
     * Draws a dotted line of stationary particles from start to end. density is particles per
     * block; the step count is raised to minimumSteps and capped at MAX_TRAIL_STEPS.
     */
    public static void trail(Level level, Vec3 start, Vec3 end, ParticleOptions particle, double density, int minimumSteps) {
        if (!level.isClientSide) return;
        double dx = end.x - start.x;
        double dy = end.y - start.y;
        double dz = end.z - start.z;
        double distanceSquared = dx * dx + dy * dy + dz * dz;
        if (!Double.isFinite(distanceSquared) || distanceSquared > MAX_TRAIL_DISTANCE_SQR) return;

        double distance = Math.sqrt(distanceSquared);
        // Example: 5 blocks at density 2 gives 10 steps and 11 particles, with both ends included.
        // 10 blocks at density 3 would need 30 steps but is capped at 24.
        int steps = Math.min(MAX_TRAIL_STEPS, Math.max(minimumSteps, (int) Math.ceil(distance * density)));
        for (int i = 0; i <= steps; i++) {
            double fraction = (double) i / (double) steps;
            ParticleEffects.add(level, particle, start.x + dx * fraction, start.y + dy * fraction, start.z + dz * fraction,
                    0.0D, 0.0D, 0.0D);
        }
    }

        /**
         * Packs an impact into a payload and sends it to players within 64 blocks; their clients
         * draw it through impact.
         */
        public static void sendImpact(ServerLevel level, Vec3 position, byte kind, int trailColor, int coreColor,
                        boolean critical, int sourceId) {
                // Uses the same mixing as directionalImpactSparks but rotates z by 17, so for the
                // same hit this seed differs from the spark seed.
                long seed = level.getGameTime()
                                ^ ((long) sourceId << 32)
                                ^ Double.doubleToLongBits(position.x)
                                ^ Long.rotateLeft(Double.doubleToLongBits(position.z), 17);
                ProjectileImpactPayload payload = new ProjectileImpactPayload(
                                level.dimension().location(), kind, position.x, position.y, position.z,
                                trailColor, coreColor, critical, seed);
        // With a null excluded player, no nearby player is skipped.
        PacketDistributor.sendToPlayersNear(level, null, position.x, position.y, position.z, 64.0D, payload);
    }

    /**
     * Replays a payload on the client; because the seed comes from the payload, every client draws
     * an identical burst.
     */
    public static void impact(Level level, ProjectileImpactPayload payload) {
        if (!level.isClientSide || !payload.isValid()) return;
        RandomSource random = RandomSource.create(payload.seed());
        double x = payload.x();
        double y = payload.y();
        double z = payload.z();

        // GEM draws a tight burst of 12 in the core colour and a wider burst of 24 in the trail
        // colour. It then adds 8 particles on a ring of radius 0.15–0.6 moving outward, with every
        // third one in the core colour.
        if (payload.kind() == ProjectileImpactPayload.GEM) {
            ParticleOptions core = gemParticle(payload.coreColor());
            ParticleOptions trail = gemParticle(payload.trailColor());
            burst(level, random, core, x, y, z, 12, 0.10D, 0.16D);
            burst(level, random, trail, x, y, z, 24, 0.22D, 0.22D);
            for (int i = 0; i < 8; i++) {
                double angle = random.nextDouble() * Math.PI * 2.0D;
                double radius = 0.15D + random.nextDouble() * 0.45D;
                // Height is skewed upward: (r − 0.35) · 0.55 spans roughly −0.19 to +0.36.
                double height = (random.nextDouble() - 0.35D) * 0.55D;
                ParticleEffects.add(level, i % 3 == 0 ? core : trail,
                        x + Math.cos(angle) * radius, y + height, z + Math.sin(angle) * radius,
                        Math.cos(angle) * 0.12D, 0.04D, Math.sin(angle) * 0.12D);
            }
        } else if (payload.kind() == ProjectileImpactPayload.GEM_ROBE) {
            robeGemBurst(level, random, payload);
        } else if (payload.kind() != ProjectileImpactPayload.BULLET_BLOCK
            && payload.kind() != ProjectileImpactPayload.BULLET_ENTITY) {
            burst(level, random, ParticleTypes.CRIT, x, y, z, 5, 0.08D, 0.04D);
        }
        // Critical hits add a larger crit burst on top of whichever branch ran, bullet kinds
        // included.
        if (payload.critical()) {
            burst(level, random, ParticleTypes.CRIT, x, y, z, 14, 0.25D, 0.12D);
        }
    }

    /**
     * Twelve coloured rays spread evenly around the vertical axis, with slight angle jitter and
     * random tilt, followed by eight slow motes close to the centre.
     */
    private static void robeGemBurst(Level level, RandomSource random, ProjectileImpactPayload payload) {
        ParticleOptions ray = new ColoredTrailOptions(payload.trailColor(), payload.coreColor(), ColoredTrailOptions.CRYSTAL);
        ParticleOptions mote = gemParticle(payload.trailColor());
        for (int i = 0; i < 12; i++) {
            double angle = i * Math.PI * 2.0D / 12.0D + random.nextDouble() * 0.18D;
            double elevation = (random.nextDouble() - 0.5D) * 0.9D;
            // Elevation falls in −0.45 to 0.45 before normalising, which tilts each ray at most
            // about 24° from horizontal.
            Vec3 direction = new Vec3(Math.cos(angle), elevation, Math.sin(angle)).normalize();
            Vec3 velocity = direction.scale(0.20D + random.nextDouble() * 0.10D);
            ParticleEffects.add(level, ray, payload.x(), payload.y(), payload.z(),
                    velocity.x, velocity.y, velocity.z);
        }
        for (int i = 0; i < 8; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0D;
            double radius = random.nextDouble() * 0.18D;
            ParticleEffects.add(level, mote,
                    payload.x() + Math.cos(angle) * radius,
                    payload.y() + (random.nextDouble() - 0.5D) * 0.18D,
                    payload.z() + Math.sin(angle) * radius,
                    Math.cos(angle) * 0.06D, 0.02D, Math.sin(angle) * 0.06D);
        }
    }

    /**
     * spread is the standard deviation of each position offset, and speed the standard deviation
     * of each velocity component.
     */
    private static void burst(Level level, RandomSource random, ParticleOptions type,
                              double x, double y, double z, int count, double spread, double speed) {
        for (int i = 0; i < count; i++) {
            ParticleEffects.add(level, type,
                    x + random.nextGaussian() * spread,
                    y + random.nextGaussian() * spread,
                    z + random.nextGaussian() * spread,
                    random.nextGaussian() * speed,
                    random.nextGaussian() * speed,
                    random.nextGaussian() * speed);
        }
    }

    /**
     * Maps exact RGB values to a spell particle, with two colours per case; any other value falls
     * back to amethyst.
     */
    public static SimpleParticleType gemParticle(int color) {
        return switch (color) {
            case 0x174CFF, 0x65D8FF -> ModParticles.SAPPHIRE_SPELL.get();
            case 0xC05CFF, 0xFF2238 -> ModParticles.RUBY_SPELL.get();
            case 0x21E45E, 0x35FFD6 -> ModParticles.EMERALD_SPELL.get();
            case 0x7ADFFF, 0xFFFFFF -> ModParticles.DIAMOND_SPELL.get();
            case 0xFF8C1A, 0xFFE45C -> ModParticles.TOPAZ_SPELL.get();
            case 0xFFB52E, 0xFFF8E8 -> ModParticles.AMBER_SPELL.get();
            default -> ModParticles.AMETHYST_SPELL.get();
        };
    }
}
