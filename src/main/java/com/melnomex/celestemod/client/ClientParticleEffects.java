/*
 * Decides which client particles actually spawn, using a per-tick cap, a view distance and a
 * random density roll. add spawns particles in the celestemod namespace directly and sends all
 * others through admit. admit counts admissions per level and game tick in static fields,
 * resetting the count when either changes. Cue particles get a higher cap and skip the density
 * roll. clear also resets the batch client's budget.
 */
package com.melnomex.celestemod.client;

import com.melnomex.celestemod.client.particle.ParticleSettings;
import com.melnomex.celestemod.config.ClientConfig;
import com.melnomex.celestemod.particle.ModParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** Central client particle admission. Non-essential particles may be dropped. */
public final class ClientParticleEffects {
    private static Level ownerLevel;
    /**
     * Long.MIN_VALUE makes the first admit call reset the counter.
     */
    private static long tick = Long.MIN_VALUE;
    private static int admitted;

    private ClientParticleEffects() {
    }

    public static void add(Level level, ParticleOptions particle, double x, double y, double z,
                           double vx, double vy, double vz) {
        // Calls on a server-side level are ignored.
        if (!level.isClientSide) return;
        boolean essential = isCeleste(particle);
        // Particles in the celestemod namespace skip admit, so they neither face nor use up the
        // per-tick cap.
        if (essential || admit(level, particle, x, y, z)) {
            level.addParticle(particle, true, x, y, z, vx, vy, vz);
        }
    }

    public static boolean isCeleste(ParticleOptions options) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType());
        return id.getNamespace().equals("celestemod");
    }

    public static boolean admit(Level level, ParticleOptions particle, double x, double y, double z) {
        Minecraft minecraft = Minecraft.getInstance();
        // Rejected if the level is not the one being shown or there is no player, since distance
        // is measured from that player.
        if (minecraft.level != level || minecraft.player == null) return false;
        if (ownerLevel != level || tick != level.getGameTime()) {
            ownerLevel = level;
            tick = level.getGameTime();
            admitted = 0;
        }
        double distance = minecraft.player.distanceToSqr(x, y, z);
        double maximum = ClientConfigAccess.distance();
        boolean cue = isCue(particle);
        // Cue and non-cue particles share one counter, but non-cue ones stop 32 earlier. With
        // particlesPerTick 200, cues pass until 200 admissions and others only while under 168.
        int limit = ParticleSettings.quality().particlesPerTick - (cue ? 0 : 32);
        if (admitted >= limit) return false;
        if (particle.getType() == ModParticles.STELLAR_TRAIL.get()) {
            double dx = x - minecraft.player.getX();
            double dz = z - minecraft.player.getZ();
            double dy = y - minecraft.player.getY();
            // Stellar trails use horizontal distance, widened for points above the player. With
            // maximum 64 and dy 20 the range is 64 + 15 = 79. The bonus caps at 32 once dy reaches
            // about 42.7, and anything more than 80 above or below is rejected.
            double skyRange = maximum + Math.min(32.0D, Math.max(0.0D, dy) * 0.75D);
            if (dx * dx + dz * dz > skyRange * skyRange || Math.abs(dy) > 80.0D) return false;
        } else if (distance > maximum * maximum) return false;
        double density = ParticleSettings.quality().density;
        ParticleStatus status = minecraft.options.particles().get();
        if (status == ParticleStatus.MINIMAL) density *= 0.4D;
        else if (status == ParticleStatus.DECREASED) density *= 0.7D;
        // 1024 is a squared distance, so this applies beyond 32 blocks. For example, density 1.0
        // with DECREASED at 40 blocks gives 0.7 * 0.55 = 0.385.
        if (distance > 1024.0D) density *= 0.55D;
        // Cue particles are never dropped by this roll, only by the cap or distance.
        if (!cue && level.getRandom().nextDouble() > density) return false;
        // Only particles that pass every check count toward the cap.
        admitted++;
        return true;
    }

    public static boolean isCue(ParticleOptions options) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType());
        String path = id.getPath();
        // Because && binds tighter than ||, FLASH is a cue in any namespace, while the listed
        // paths count only in the celestemod namespace.
        return options.getType() == ParticleTypes.FLASH || isCeleste(options)
                && (path.equals("temporal_pulse") || path.equals("stellar_circle") || path.equals("stellar_trail")
                || path.equals("colored_trail") || path.equals("stellar_burst")
                || path.equals("muzzle_flash") || path.equals("firearm_laser_trail")
                || path.equals("parry_impact") || path.equals("water_pop"));
    }

    public static void clear() {
        ownerLevel = null;
        tick = Long.MIN_VALUE;
        admitted = 0;
        ParticleBatchClient.clear();
    }

    private static final class ClientConfigAccess {
        private static double distance() {
            double value = ClientConfig.PARTICLE_DISTANCE.get();
            // Clamped to 16..128 blocks; a NaN or infinite setting falls back to 64.
            return Double.isFinite(value) ? Math.max(16.0D, Math.min(128.0D, value)) : 64.0D;
        }
    }
}
