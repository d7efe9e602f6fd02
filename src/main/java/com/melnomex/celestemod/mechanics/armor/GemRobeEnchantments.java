/*
 * Links seven gem staffs to their matching gem robes and supplies the math for the robe's
 * projectile bonus. atCast resolves a staff id to a Gem only when the caster's chest slot holds
 * that gem's robe; id and fromId turn the gem into a small int and back. canTrack filters
 * candidate targets by hostility, alliance, distance and direction of travel, and steer bends a
 * velocity toward the chosen target without changing its speed. Of the seven gems, only AMETHYST
 * reports homes().
 */
package com.melnomex.celestemod.mechanics.armor;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class GemRobeEnchantments {
    /**
     * canTrack compares squared distance against this squared (36), so targets up to 6 blocks from
     * the projectile qualify.
     */
    public static final double SEARCH_RADIUS = 6.0;
    public static final int SEARCH_INTERVAL_TICKS = 4;
    /**
     * Each steer call moves the unit direction 10% of the way toward the target before
     * renormalizing, so turning is gradual over many calls.
     */
    private static final double TURN_BLEND = 0.10;

    private GemRobeEnchantments() {
    }

    public enum Gem {
        AMETHYST(MagicArmorProfile.AMETHYST_ROBE, "amethyst_staff"),
        TOPAZ(MagicArmorProfile.TOPAZ_ROBE, "topaz_staff"),
        SAPPHIRE(MagicArmorProfile.SAPPHIRE_ROBE, "sapphire_staff"),
        EMERALD(MagicArmorProfile.EMERALD_ROBE, "emerald_staff"),
        RUBY(MagicArmorProfile.RUBY_ROBE, "ruby_staff"),
        AMBER(MagicArmorProfile.AMBER_ROBE, "amber_staff"),
        DIAMOND(MagicArmorProfile.DIAMOND_ROBE, "diamond_staff");

        private final MagicArmorProfile robe;
        private final String staffId;

        Gem(MagicArmorProfile robe, String staffId) {
            this.robe = robe;
            this.staffId = staffId;
        }

        public MagicArmorProfile robe() {
            return robe;
        }

        /**
         * Ids are 1-based (AMETHYST 1 through DIAMOND 7), which leaves 0 free; fromId maps 0 to
         * null.
         */
        public int id() {
            return ordinal() + 1;
        }

        public boolean homes() {
            return this == AMETHYST;
        }
    }

    /**
     * Inverse of Gem.id: fromId(7) reads values()[6], which is DIAMOND; 0, negative numbers and
     * anything above 7 give null.
     */
    public static Gem fromId(int id) {
        return id >= 1 && id <= Gem.values().length ? Gem.values()[id - 1] : null;
    }

    /**
     * Exact, case-sensitive match against each gem's staff id; an unknown or null id gives null.
     */
    public static Gem forStaff(String staffId) {
        for (Gem gem : Gem.values()) {
            if (gem.staffId.equals(staffId)) {
                return gem;
            }
        }
        return null;
    }

    public static Gem atCast(LivingEntity owner, String staffId) {
        Gem gem = forStaff(staffId);
        return wearing(owner, gem) ? gem : null;
    }

    /**
     * The chest item's profile is compared to the gem's robe by enum identity, so any other robe,
     * a hat or an empty slot gives false.
     */
    public static boolean wearing(LivingEntity owner, Gem gem) {
        return owner != null
                && owner.isAlive()
                && gem != null
                && MagicArmorBonuses.profile(owner.getItemBySlot(EquipmentSlot.CHEST)) == gem.robe;
    }

    /**
     * Aims at half the bounding-box height rather than the feet.
     */
    public static Vec3 targetPoint(LivingEntity target) {
        return target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
    }

    /**
     * Only hostile non-player mobs that are alive, not allied in either direction and not tamed
     * qualify. They must also lie within SEARCH_RADIUS, the projectile must be moving, and the
     * target must be ahead of it, which is the case when the dot product is positive, that is,
     * within 90 degrees of the flight direction.
     */
    public static boolean canTrack(LivingEntity owner, LivingEntity target, Vec3 position, Vec3 velocity) {
        if (owner == null
                || target == null
                || target == owner
                || !(target instanceof Enemy)
                || target instanceof Player
                || !target.isAlive()
                || target.isRemoved()
                || target.isSpectator()
                || owner.isAlliedTo(target)
                || target.isAlliedTo(owner)
                || (target instanceof TamableAnimal animal && animal.isTame())) {
            return false;
        }

        Vec3 offset = targetPoint(target).subtract(position);
        double distanceSquared = offset.lengthSqr();
        return Double.isFinite(distanceSquared)
                && distanceSquared <= SEARCH_RADIUS * SEARCH_RADIUS
                && Double.isFinite(velocity.lengthSqr())
                && velocity.lengthSqr() > 1.0E-8
                && offset.dot(velocity) > 0.0;
    }

    /**
     * Example: velocity (1,0,0) and offset (0,0,2) blend to (0.9,0,0.1), which normalizes to about
     * (0.994,0,0.110) and is rescaled to speed 1.
     */
    public static Vec3 steer(Vec3 velocity, Vec3 offset) {
        double speed = velocity.length();
        double distance = offset.length();
        // Near-zero or non-finite lengths would divide by almost nothing, so the velocity is
        // returned unchanged.
        if (!Double.isFinite(speed) || !Double.isFinite(distance) || speed < 1.0E-6 || distance < 1.0E-6) {
            return velocity;
        }

        Vec3 direction = velocity.scale(1.0 / speed).lerp(offset.scale(1.0 / distance), TURN_BLEND);
        return direction.normalize().scale(speed);
    }
}
