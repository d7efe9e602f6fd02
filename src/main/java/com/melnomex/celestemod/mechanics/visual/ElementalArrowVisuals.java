/*
 * Draws the elemental arrow effects in two places. On the client, trail is given an arrow's
 * previous and current positions and spawns a few particles spaced evenly along that segment. On
 * the server, onImpact queues a burst at the hit point through ParticleEffects, which later sends
 * it to nearby players. Both read the same stored visual kind and act only for FLAMING through
 * HELLFIRE, so NONE and JESTER draw nothing here. The particle quality setting caps how many trail
 * particles one call may spawn.
 */
package com.melnomex.celestemod.mechanics.visual;

import com.melnomex.celestemod.client.particle.ParticleSettings;
import com.melnomex.celestemod.particle.ModParticles;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "celestemod")
public final class ElementalArrowVisuals {
    /**
     * Green dust used for poison trails and impacts, built once and shared.
     */
    private static final DustParticleOptions POISON =
            new DustParticleOptions(new Vector3f(0.22F, 0.86F, 0.18F), 0.65F);
    /**
     * Dark red dust used only for hellfire trails; hellfire impacts use small flames instead.
     */
    private static final DustParticleOptions INFERNAL_EMBER =
            new DustParticleOptions(new Vector3f(0.90F, 0.10F, 0.16F), 0.55F);

    private ElementalArrowVisuals() {
    }

    public static void trail(Level level, Vec3 previous, Vec3 current, int visual) {
        // Runs only on the client and only for kinds 1 to 5.
        if (!level.isClientSide || visual < ArrowVisuals.FLAMING || visual > ArrowVisuals.HELLFIRE) return;

        Vec3 segment = current.subtract(previous);
        double distanceSquared = segment.lengthSqr();
        // Any NaN or infinite coordinate makes the summed value non-finite and skips the call.
        // Segments under 0.0001 blocks or over 16 blocks are also skipped, which rules out a
        // stationary arrow and a jump such as a teleport.
        if (!Double.isFinite(previous.x + previous.y + previous.z + current.x + current.y + current.z + distanceSquared)
                || distanceSquared < 1.0E-8 || distanceSquared > 256.0) {
            return;
        }

        int maximum = switch (ParticleSettings.quality()) {
            case FULL -> 4;
            case BALANCED -> 3;
            case PERFORMANCE -> 1;
        };
        // About 1.2 samples per block, at least 1, capped by quality. A 2-block step gives
        // ceil(2.4) = 3, so FULL and BALANCED spawn 3 and PERFORMANCE spawns 1.
        int samples = Math.min(maximum, Math.max(1, (int) Math.ceil(Math.sqrt(distanceSquared) * 1.2)));
        // FLAMING falls to the default small flame.
        ParticleOptions particle = switch (visual) {
            case ArrowVisuals.FROST -> ParticleTypes.SNOWFLAKE;
            case ArrowVisuals.POISON -> POISON;
            case ArrowVisuals.METEOR -> ParticleTypes.LAVA;
            case ArrowVisuals.HELLFIRE -> INFERNAL_EMBER;
            default -> ParticleTypes.SMALL_FLAME;
        };

        for (int sample = 0; sample < samples; sample++) {
            // Centers each sample in its slice. With 3 samples the fractions are 1/6, 1/2 and 5/6,
            // so neither endpoint is drawn twice across consecutive calls.
            double fraction = (sample + 0.5) / samples;
            // Gives each particle a small drift against the arrow's horizontal motion. It rises
            // slightly, except frost, which sinks.
            ParticleEffects.add(
                    level,
                    particle,
                    previous.x + segment.x * fraction,
                    previous.y + segment.y * fraction,
                    previous.z + segment.z * fraction,
                    -segment.x * 0.008,
                    visual == ArrowVisuals.FROST ? -0.012 : 0.025,
                    -segment.z * 0.008
            );
        }
        // Meteor and hellfire add one extra particle at the segment start: rising smoke or falling
        // ash.
        if (visual == ArrowVisuals.METEOR) {
            ParticleEffects.add(level, ParticleTypes.SMOKE, previous.x, previous.y, previous.z, 0, 0.015, 0);
        } else if (visual == ArrowVisuals.HELLFIRE) {
            ParticleEffects.add(level, ParticleTypes.ASH, previous.x, previous.y, previous.z, 0, -0.015, 0);
        }
    }

    /**
     * Lowest priority runs this after listeners of higher priority on the same event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onImpact(ProjectileImpactEvent event) {
        // Skips anything other than an arrow on the server carrying a visual kind, and any impact
        // whose trace reports a miss.
        if (!(event.getProjectile() instanceof AbstractArrow arrow)
                || !(arrow.level() instanceof ServerLevel level)
                || !(arrow instanceof ArrowVisualSource visualSource)
                || event.getRayTraceResult().getType() == HitResult.Type.MISS) {
            return;
        }
        int visual = visualSource.celestemod$getArrowVisual();
        if (visual < ArrowVisuals.FLAMING || visual > ArrowVisuals.HELLFIRE) return;

        Vec3 point = event.getRayTraceResult().getLocation();
        // METEOR falls to the default flame, the same as FLAMING.
        ParticleOptions main = switch (visual) {
            case ArrowVisuals.FROST -> ParticleTypes.SNOWFLAKE;
            case ArrowVisuals.POISON -> POISON;
            case ArrowVisuals.HELLFIRE -> ParticleTypes.SMALL_FLAME;
            default -> ParticleTypes.FLAME;
        };
        // Lifts the burst slightly above the hit point. FLAMING gets 10 particles and the other
        // kinds get 14.
        ParticleEffects.emit(level, main, point.x, point.y + 0.06, point.z,
                visual == ArrowVisuals.FLAMING ? 10 : 14, 0.14, 0.12, 0.14, 0.07);
        // Frost, hellfire and meteor add a second burst of a custom spell particle; flaming and
        // poison do not.
        if (visual == ArrowVisuals.FROST) {
            ParticleEffects.emit(level, ModParticles.DIAMOND_SPELL.get(), point.x, point.y, point.z,
                    8, 0.12, 0.12, 0.12, 0.15);
        } else if (visual == ArrowVisuals.HELLFIRE || visual == ArrowVisuals.METEOR) {
            ParticleEffects.emit(level,
                    visual == ArrowVisuals.HELLFIRE ? ModParticles.RUBY_SPELL.get() : ModParticles.AMBER_SPELL.get(),
                    point.x, point.y, point.z, 8, 0.12, 0.10, 0.12, 0.16);
        }
    }
}
