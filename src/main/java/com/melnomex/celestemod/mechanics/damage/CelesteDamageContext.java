/*
 * Tracks one pending critical-hit marker and one pending damage-number marker per living entity,
 * so a hit can be recorded at one point and picked up later when the same damage is processed. A
 * marker counts only if it is consumed in the same game tick as it was recorded and the source's
 * causing and direct entities have the same UUIDs as when it was recorded. Consuming always
 * removes the marker, matched or not, so a stale one is never reused. Entity keys are weakly held,
 * so markers do not keep removed entities in memory.
 */
package com.melnomex.celestemod.mechanics.damage;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class CelesteDamageContext {
    private static final Map<LivingEntity, CriticalMarker> CRITICAL_MARKERS = new WeakHashMap<>();
    private static final Map<LivingEntity, DamageNumberMarker> DAMAGE_NUMBER_MARKERS = new WeakHashMap<>();

    private CelesteDamageContext() {
    }

    public static void markCritical(LivingEntity target, DamageSource source) {
        // Replaces any earlier marker for this target, so only the latest hit recorded before
        // consumption can match.
        CRITICAL_MARKERS.put(target, CriticalMarker.from(source, target.level().getGameTime()));
    }

    public static boolean consumeCritical(LivingEntity target, DamageSource source) {
        // Removed before the match test, so a marker that fails to match is still dropped rather
        // than left for a later hit.
        CriticalMarker marker = CRITICAL_MARKERS.remove(target);
        return marker != null && marker.matches(source, target.level().getGameTime());
    }

    public static void markDamageNumber(LivingEntity target, DamageSource source, double damage, boolean critical) {
        DAMAGE_NUMBER_MARKERS.put(target, DamageNumberMarker.from(source, target.level().getGameTime(), damage, critical));
    }

    public static DamageNumberMarker consumeDamageNumber(LivingEntity target, DamageSource source) {
        DamageNumberMarker marker = DAMAGE_NUMBER_MARKERS.remove(target);
        return marker != null && marker.matches(source, target.level().getGameTime()) ? marker : null;
    }

    /**
     * A missing entity maps to null, so two sources without an attacker compare equal through
     * Objects.equals.
     */
    private static UUID entityUuid(Entity entity) {
        return entity == null ? null : entity.getUUID();
    }

    private record CriticalMarker(UUID sourceUuid, UUID directUuid, long gameTime) {
        static CriticalMarker from(DamageSource source, long gameTime) {
            return new CriticalMarker(entityUuid(source.getEntity()), entityUuid(source.getDirectEntity()), gameTime);
        }

        boolean matches(DamageSource source, long gameTime) {
            // Example: a marker recorded at tick 1000 matches a consume at tick 1000 with the same
            // entities, but not one at tick 1001.
            return this.gameTime == gameTime
                    && Objects.equals(sourceUuid, entityUuid(source.getEntity()))
                    && Objects.equals(directUuid, entityUuid(source.getDirectEntity()));
        }
    }

    public record DamageNumberMarker(UUID sourceUuid, UUID directUuid, long gameTime, double damage, boolean critical) {
        static DamageNumberMarker from(DamageSource source, long gameTime, double damage, boolean critical) {
            return new DamageNumberMarker(entityUuid(source.getEntity()), entityUuid(source.getDirectEntity()), gameTime, damage, critical);
        }

        boolean matches(DamageSource source, long gameTime) {
            return this.gameTime == gameTime
                    && Objects.equals(sourceUuid, entityUuid(source.getEntity()))
                    && Objects.equals(directUuid, entityUuid(source.getDirectEntity()));
        }
    }
}
