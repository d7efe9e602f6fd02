// Stand-in for Minecraft's MobEffectInstance (not served by a registry): only what celestemod uses.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() {
        return this.effect;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getAmplifier() {
        return this.amplifier;
    }

    public boolean isAmbient() {
        return this.ambient;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean showIcon() {
        return this.showIcon;
    }

    public boolean isInfiniteDuration() {
        return this.duration == INFINITE_DURATION;
    }

    public boolean endsWithin(int ticks) {
        return !this.isInfiniteDuration() && this.duration <= ticks;
    }

    public boolean is(Holder<MobEffect> effect) {
        return this.effect.equals(effect) || this.effect.value() == effect.value();
    }

    /**
     * Minecraft keeps a weaker but longer-lasting effect as a hidden effect when a stronger one
     * replaces it, and restores it when the stronger one ends; this stub simply overwrites it.
     */
    public boolean update(MobEffectInstance other) {
        if (!this.is(other.effect)) {
            return false;
        }
        boolean changed = false;
        if (other.amplifier > this.amplifier) {
            this.amplifier = other.amplifier;
            this.duration = other.duration;
            changed = true;
        } else if (other.amplifier == this.amplifier && this.isShorterDurationThan(other)) {
            this.duration = other.duration;
            changed = true;
        }
        if (other.ambient != this.ambient || other.visible != this.visible || other.showIcon != this.showIcon) {
            this.ambient = other.ambient;
            this.visible = other.visible;
            this.showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private boolean isShorterDurationThan(MobEffectInstance other) {
        if (this.isInfiniteDuration()) {
            return false;
        }
        return other.isInfiniteDuration() || this.duration < other.duration;
    }

    /**
     * The callback is never run here, and an infinite effect passes -1 to
     * shouldApplyEffectTickThisTick; Minecraft passes the entity's tick count for infinite
     * effects, removes the effect when applyEffectTick fails, and runs the callback when a hidden
     * effect takes over.
     */
    public boolean tick(LivingEntity entity, Runnable onEffectUpdated) {
        if (this.duration == 0) {
            return false;
        }
        if (this.effect.value().shouldApplyEffectTickThisTick(this.duration, this.amplifier)
                && !this.effect.value().applyEffectTick(entity, this.amplifier)) {
            return false;
        }
        if (!this.isInfiniteDuration()) {
            this.duration--;
        }
        return this.duration != 0;
    }

    public void onEffectStarted(LivingEntity entity) {
        this.effect.value().onEffectStarted(entity, this.amplifier);
    }

    public String getDescriptionId() {
        return this.effect.value().getDescriptionId();
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        return Integer.compare(other.duration, this.duration);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof MobEffectInstance that
                && this.duration == that.duration && this.amplifier == that.amplifier
                && this.ambient == that.ambient && this.visible == that.visible
                && this.showIcon == that.showIcon && this.effect.equals(that.effect);
    }

    @Override
    public int hashCode() {
        int hash = this.effect.hashCode();
        hash = 31 * hash + this.duration;
        hash = 31 * hash + this.amplifier;
        return 31 * hash + (this.ambient ? 1 : 0);
    }

    @Override
    public String toString() {
        return this.getDescriptionId() + " x " + (this.amplifier + 1) + ", Duration: " + this.duration;
    }
}
