/*
 * Turns parry feedback messages into client effects. handle drops unknown kinds and takes window
 * close and cancel down an early-return path. For other kinds it first updates ClientParryState
 * for the local player to decide whether a reaction may play. It then spawns impact particles,
 * triggers the impact shader, records the local impact time and kind, and updates the HUD. Finally
 * it plays an animation on the affected player entity. The shorter overloads pass a +Z direction
 * and no weapon sparks. The impact time and kind live in volatile static fields read by
 * localImpactAgeMs and localImpactWasFall.
 */
package com.melnomex.celestemod.client;

import com.melnomex.celestemod.client.animations.GeckoPlayerAnimations;
import com.melnomex.celestemod.client.events.ParryImpactClientEffects;
import com.melnomex.celestemod.client.hud.ParryHudOverlay;
import com.melnomex.celestemod.config.ClientConfig;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;
import com.melnomex.celestemod.network.ParryFeedbackPayload;
import com.melnomex.celestemod.particle.ModParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Client-only parry feedback routing. */
public final class ParryFeedbackClient {
    /**
     * 0 marks that no local impact has been recorded.
     */
    private static volatile long localImpactTimestamp = 0;
    private static volatile byte localImpactKind = 0;
    private ParryFeedbackClient() {
    }

    public static void handle(int playerId, byte kind, int cooldownMs,
                              int remainingCooldownMs, double impactX, double impactY, double impactZ) {
        // Supplies the unit vector (0, 0, 1) as the default direction.
        handle(playerId, kind, cooldownMs, remainingCooldownMs, impactX, impactY, impactZ, 0.0D, 0.0D, 1.0D);
    }

    public static void handle(int playerId, byte kind, int cooldownMs, int remainingCooldownMs,
                              double impactX, double impactY, double impactZ,
                              double directionX, double directionY, double directionZ) {
        handle(playerId, kind, cooldownMs, remainingCooldownMs, impactX, impactY, impactZ,
                directionX, directionY, directionZ, false);
    }

    /**
     * Routes a parry feedback payload to the local player and any observing players.
     *
     * <p>Kinds: 0 attempt, 1 success, 2 combo, 3 fall, 4 window closed, 5 cancelled.</p>
     */
    public static void handle(int playerId, byte kind, int cooldownMs, int remainingCooldownMs,
                              double impactX, double impactY, double impactZ,
                              double directionX, double directionY, double directionZ,
                              boolean weaponSparks) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        // Payloads with no level or a kind outside START..CANCEL are dropped before anything
        // changes.
        if (level == null || kind < ParryFeedbackPayload.START || kind > ParryFeedbackPayload.CANCEL) return;
        // Only a payload whose player id matches the client player touches parry state, the HUD or
        // the shader.
        boolean local = minecraft.player != null && minecraft.player.getId() == playerId;
        // Window close (4) or cancellation (5) ends the parry without playing a reaction.
        if (kind == ParryFeedbackPayload.END || kind == ParryFeedbackPayload.CANCEL) {
            boolean cancelled = kind == ParryFeedbackPayload.CANCEL;
            if (local) {
                // bind runs first so closed acts on state for the current player and level rather
                // than stale state.
                ClientParryState.bind(minecraft.player, level);
                ClientParryState.closed(cancelled);
                ParryHudOverlay.windowClosed(cooldownMs, remainingCooldownMs);
            }
            Entity closedEntity = local ? minecraft.player : level.getEntity(playerId);
            if (closedEntity instanceof AbstractClientPlayer player) {
                // A cancel stops the player's animation outright, while a normal close only
                // cancels the preparation.
                if (cancelled) GeckoPlayerAnimations.stop(player);
                else GeckoPlayerAnimations.cancelPreparation(player);
            }
            return;
        }
        // Observed players always get a reaction; only the local branch below can turn it off.
        boolean playReaction = true;

        // Update local parry state before deciding whether the reaction animation may play.
        if (local) {
            if (kind == ParryFeedbackPayload.START) {
                // The start is refused if it was interrupted or the held items changed since the
                // request, and an input-side interrupt also cancels it.
                playReaction = ClientParryState.startConfirmed(minecraft.player, level);
                if (!playReaction || ClientInputHandler.parryInterrupted(minecraft)) {
                    ClientInputHandler.cancelParry(minecraft);
                    playReaction = false;
                }
            } else {
                ClientParryState.bind(minecraft.player, level);
                // Permission is read before success, which then sets the reaction flag from the
                // same suppression state and may re-snapshot the items.
                playReaction = ClientParryState.canPlayReaction();
                ClientParryState.success();
                if (!playReaction || ClientInputHandler.parryInterrupted(minecraft)) {
                    ClientInputHandler.cancelParry(minecraft);
                    playReaction = false;
                }
            }
        }

        // Impact particles are controlled separately from the impact shader option.
        if (ClientConfig.PARRY_PARTICLES.get() && kind != ParryFeedbackPayload.START
                && Double.isFinite(impactX) && Double.isFinite(impactY) && Double.isFinite(impactZ)) {
            Vec3 impactPoint = new Vec3(impactX, impactY, impactZ);
            boolean combo = kind == ParryFeedbackPayload.COMBO;
            // Passes 1.0 as the y velocity for a combo and 0.0 otherwise, with no x or z motion.
            ParticleEffects.add(level, ModParticles.PARRY_IMPACT.get(),
                    impactPoint.x, impactPoint.y, impactPoint.z, 0.0D, combo ? 1.0D : 0.0D, 0.0D);
            if (weaponSparks && (kind == ParryFeedbackPayload.SUCCESS || kind == ParryFeedbackPayload.COMBO)) {
                spawnSparks(level, impactPoint, combo, minecraft.options.particles().get());
            }
            if (kind == ParryFeedbackPayload.FALL) {
                spawnFallParticles(level, impactPoint);
            }
        }

        // The screen shader is local-only and limited to success and combo.
        if (local && ClientConfig.PARRY_IMPACT_SHADER.get()
                && (kind == ParryFeedbackPayload.SUCCESS || kind == ParryFeedbackPayload.COMBO)) {
            ParryImpactClientEffects.trigger();
        }

        if (local) {
            if (kind == ParryFeedbackPayload.SUCCESS || kind == ParryFeedbackPayload.COMBO
                    || kind == ParryFeedbackPayload.FALL) {
                // Wall-clock milliseconds, compared later by localImpactAgeMs.
                localImpactTimestamp = System.currentTimeMillis();
                localImpactKind = kind;
            }
            switch (kind) {
                case ParryFeedbackPayload.SUCCESS -> ParryHudOverlay.success(cooldownMs, remainingCooldownMs);
                case ParryFeedbackPayload.COMBO -> ParryHudOverlay.combo(cooldownMs, remainingCooldownMs);
                case ParryFeedbackPayload.FALL -> ParryHudOverlay.fall(cooldownMs, remainingCooldownMs);
                // Only START reaches default, since END and CANCEL returned earlier and other
                // values failed the range check.
                default -> ParryHudOverlay.startConfirmed(cooldownMs, remainingCooldownMs);
            }
        }

        // An observer that is not loaded, or is not a client player, gets no animation.
        Entity entity = local ? minecraft.player : level.getEntity(playerId);
        if (entity instanceof AbstractClientPlayer player) {
            if (ClientConfig.PARRY_ANIMATIONS.get() && playReaction) {
                switch (kind) {
                    case ParryFeedbackPayload.SUCCESS -> GeckoPlayerAnimations.playSuccess(player);
                    case ParryFeedbackPayload.COMBO -> GeckoPlayerAnimations.playCombo(player);
                    case ParryFeedbackPayload.FALL -> GeckoPlayerAnimations.play(player, "parry_fall_damage");
                    default -> GeckoPlayerAnimations.playAttempt(player);
                }
            }
        }
    }

    /** Returns milliseconds since the last local impact, or {@link Long#MAX_VALUE} if there is none. */
    public static long localImpactAgeMs() {
        if (localImpactTimestamp == 0L) return Long.MAX_VALUE;
        // Clamped at 0 in case the wall clock moved backwards.
        return Math.max(0L, System.currentTimeMillis() - localImpactTimestamp);
    }

    /** Clears the client-side impact age marker. */
    public static void clearImpact() {
        localImpactTimestamp = 0L;
        // Resetting the kind to 0 makes localImpactWasFall false after a clear.
        localImpactKind = 0;
    }

    /** @return whether the most recent local parry impact was a fall parry. */
    public static boolean localImpactWasFall() {
        return localImpactKind == ParryFeedbackPayload.FALL;
    }

    private static void spawnSparks(ClientLevel level, Vec3 impactPoint, boolean combo, ParticleStatus quality) {
        // Ray count scales with particle settings, for example 30 rays for a combo at full quality
        // and 8 for a plain hit at MINIMAL.
        int rayCount = quality == ParticleStatus.MINIMAL ? (combo ? 10 : 8)
                : quality == ParticleStatus.DECREASED ? (combo ? 20 : 16)
                : (combo ? 30 : 24);
        double energy = combo ? 1.3D : 1.0D;
        for (int index = 0; index < rayCount; index++) {
            // Rays are evenly spaced around the circle with up to 0.28 rad of jitter; 24 rays sit
            // about 0.26 rad apart.
            double angle = Math.PI * 2.0D * index / rayCount + level.random.nextDouble() * 0.28D;
            // Horizontal speed is 0.16..0.44, scaled by 1.3 for a combo to 0.208..0.572.
            double speed = (0.16D + level.random.nextDouble() * 0.28D) * energy;
            // Vertical speed is -0.08..0.34, so some sparks start downward.
            double upward = (-0.08D + level.random.nextDouble() * 0.42D) * energy;
            double velocityX = Math.cos(angle) * speed;
            double velocityZ = Math.sin(angle) * speed;
            ParticleEffects.add(level, ModParticles.PARRY_SPARK_HEAVY.get(), impactPoint.x, impactPoint.y,
                    impactPoint.z, velocityX, upward, velocityZ);
            // Light sparks follow even rays, or every ray in a combo, moving 1.35 times faster
            // outward and 1.25 times faster vertically.
            if ((index & 1) == 0 || combo) {
                ParticleEffects.add(level, ModParticles.PARRY_SPARK_LIGHT.get(), impactPoint.x, impactPoint.y,
                        impactPoint.z, velocityX * 1.35D, upward * 1.25D, velocityZ * 1.35D);
            }
            // Firework sparks follow only the even rays, slightly slower.
            if ((index & 1) == 0) {
                ParticleEffects.add(level, ParticleTypes.FIREWORK, impactPoint.x, impactPoint.y, impactPoint.z,
                        velocityX * 0.95D, upward * 0.95D, velocityZ * 0.95D);
            }
        }
        // These bursts are gaussian-scattered with a 0.05 upward bias: 4 at MINIMAL, 6 at
        // DECREASED, otherwise 8, or 12 for a combo.
        int flashCount = quality == ParticleStatus.MINIMAL ? 4 : quality == ParticleStatus.DECREASED ? 6 : (combo ? 12 : 8);
        for (int index = 0; index < flashCount; index++) {
            ParticleEffects.add(level, ParticleTypes.FIREWORK, impactPoint.x, impactPoint.y, impactPoint.z,
                    level.random.nextGaussian() * 0.16D,
                    0.05D + level.random.nextGaussian() * 0.16D,
                    level.random.nextGaussian() * 0.16D);
        }
    }

    private static void spawnFallParticles(ClientLevel level, Vec3 impactPoint) {
        // Spawns 18 clouds and 9 poofs on even indices, 0.2 above the impact, with each poof
        // sharing its cloud's velocity.
        for (int index = 0; index < 18; index++) {
            double velocityX = level.random.nextGaussian() * 0.25D;
            double upward = level.random.nextDouble() * 0.20D;
            double velocityZ = level.random.nextGaussian() * 0.25D;
            ParticleEffects.add(level, ParticleTypes.CLOUD, impactPoint.x, impactPoint.y + 0.2D, impactPoint.z,
                    velocityX, upward, velocityZ);
            if ((index & 1) == 0) {
                ParticleEffects.add(level, ParticleTypes.POOF, impactPoint.x, impactPoint.y + 0.2D, impactPoint.z,
                        velocityX, upward, velocityZ);
            }
        }
    }
}
