/*
 * Carries a Celeste critical hit's target, damage source and damage as an immutable NeoForge bus
 * event; the constructor rejects a null target or source, and with no setters, listeners can only
 * read the values.
 */
package com.melnomex.celestemod.api.events;

import java.util.Objects;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

/**
 * Fired for a Celeste critical hit.
 *
 * <p>The event is informational; its damage value cannot be changed.</p>
 */
public final class CriticalHitEvent extends Event {
    private final LivingEntity target;
    private final DamageSource source;
    private final float damage;

    public CriticalHitEvent(LivingEntity target, DamageSource source, float damage) {
        this.target = Objects.requireNonNull(target, "target");
        this.source = Objects.requireNonNull(source, "source");
        // Damage is stored without a range check, so zero, negative or NaN values reach listeners
        // as given.
        this.damage = damage;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public DamageSource getSource() {
        return source;
    }

    public float getDamage() {
        return damage;
    }
}
