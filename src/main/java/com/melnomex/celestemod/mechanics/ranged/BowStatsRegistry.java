/*
 * Maps bow item stacks to base combat stats by comparing registry ids one at a time, then layers
 * modifier bonuses on top and converts between this mod's display velocity and Minecraft's
 * projectile speed. getEffectiveStats chains getBaseStats with the stack's ModifierData bonuses
 * through applyBonuses. The charge helpers turn held-use ticks into a draw power or a
 * vanilla-equivalent tick count, so bows with different use times follow the same curve as
 * vanilla.
 */
package com.melnomex.celestemod.mechanics.ranged;

import com.melnomex.celestemod.mechanics.modifiers.ModifierBonuses;
import com.melnomex.celestemod.mechanics.modifiers.ModifierData;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Explicit combat profiles for bows, keyed by item id.
 *
 * <p>Velocity is expressed in this mod's visual arrow-speed units, where vanilla fully-drawn bow fire is ~6.6.</p>
 */
public final class BowStatsRegistry {
    /**
     * Arguments are damage, knockback, critical chance as a fraction (0.04 is 4%), use time and
     * display velocity.
     */
    public static final BowStats VANILLA_BOW = new BowStats(5.0, 0.0, 0.04, 30, 6.6);

    public static final BowStats DARK_OAK_WOODEN_BOW = new BowStats(6.0, 0.0, 0.04, 29, 6.6);

    public static final BowStats COPPER_BOW = new BowStats(6.0, 0.0, 0.04, 29, 6.6);
    public static final BowStats TIN_BOW = new BowStats(7.0, 0.0, 0.04, 28, 6.6);
    public static final BowStats IRON_BOW = new BowStats(8.0, 0.0, 0.04, 28, 6.6);

    public static final BowStats LEAD_BOW = new BowStats(9.0, 0.0, 0.04, 27, 6.6);
    public static final BowStats SILVER_BOW = new BowStats(9.0, 0.0, 0.04, 27, 6.6);
    public static final BowStats TUNGSTEN_BOW = new BowStats(10.0, 0.0, 0.04, 26, 6.6);
    public static final BowStats GOLD_BOW = new BowStats(11.0, 0.0, 0.04, 26, 6.6);
    public static final BowStats PLATINUM_BOW = new BowStats(13.0, 0.0, 0.04, 25, 6.6);
    public static final BowStats MOLTEN_FURY = new BowStats(31.0, 2.0, 0.04, 22, 8.0);
    public static final BowStats BLOOD_RAIN_BOW = new BowStats(10.0, 3.0, 0.04, 19, 9.0);

    private static final double VANILLA_FULL_DRAW_VELOCITY = 3.0;
    // Vanilla's full-draw launch velocity is 3.0; display units report that as 6.6,
    // so convert back at the entity boundary.
    private static final double DISPLAY_VELOCITY_SCALE = 6.6;

    private BowStatsRegistry() {
    }

    public static Optional<BowStats> getBaseStats(ItemStack stack) {
        // Empty stacks return before the registry lookup.
        if (stack.isEmpty()) {
            return Optional.empty();
        }

        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id.equals(ResourceLocation.withDefaultNamespace("bow"))) return Optional.of(VANILLA_BOW);

        if (id.equals(celeste("dark_oak_wooden_bow"))) return Optional.of(DARK_OAK_WOODEN_BOW);

        if (id.equals(celeste("copper_bow"))) return Optional.of(COPPER_BOW);
        if (id.equals(celeste("tin_bow"))) return Optional.of(TIN_BOW);
        if (id.equals(celeste("iron_bow"))) return Optional.of(IRON_BOW);

        if (id.equals(celeste("lead_bow"))) return Optional.of(LEAD_BOW);
        if (id.equals(celeste("silver_bow"))) return Optional.of(SILVER_BOW);
        if (id.equals(celeste("tungsten_bow"))) return Optional.of(TUNGSTEN_BOW);
        if (id.equals(celeste("gold_bow"))) return Optional.of(GOLD_BOW);
        if (id.equals(celeste("platinum_bow"))) return Optional.of(PLATINUM_BOW);
        if (id.equals(celeste("molten_fury"))) return Optional.of(MOLTEN_FURY);
        if (id.equals(celeste("blood_rain_bow"))) return Optional.of(BLOOD_RAIN_BOW);
        // Any other item, including an unlisted item in the celestemod namespace, gets no profile.
        return Optional.empty();
    }

    public static boolean isMoltenFury(ItemStack stack) {
        if (stack.isEmpty()) return false;
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(celeste("molten_fury"));
    }

    public static Optional<BowStats> getEffectiveStats(ItemStack stack) {
        return getBaseStats(stack).map(base -> applyBonuses(base, ModifierData.getBonuses(stack)));
    }

    public static BowStats applyBonuses(BowStats base, ModifierBonuses bonuses) {
        // Attack speed divides use time: a +0.25 bonus gives useSpeed 1.25, so a use time of 30
        // becomes round(24.0) = 24. The 0.05 floor keeps a bonus of -1 or lower from dividing by
        // zero or flipping the sign.
        double useSpeed = Math.max(0.05, 1.0 + bonuses.attackSpeed());
        // Velocity bonuses scale multiplicatively: +0.1 on 6.6 gives 7.26.
        double velocityScale = Math.max(0.05, 1.0 + bonuses.velocity());
        return new BowStats(
                Math.max(0.0, base.damage() + bonuses.attackDamage()),
                Math.max(0.0, base.knockback() + bonuses.knockback()),
                Math.max(0.0, base.criticalChance() + bonuses.criticalChance()),
                Math.max(1, (int) Math.round(base.useTime() / useSpeed)),
                Math.max(0.1, base.velocity() * velocityScale));
    }

    public static float toMinecraftVelocity(double configuredVelocity) {
        // Example: MOLTEN_FURY's 8.0 becomes 8.0 / 6.6 * 3.0 ≈ 3.64, while 6.6 maps back to
        // exactly 3.0.
        return (float) (configuredVelocity / DISPLAY_VELOCITY_SCALE * VANILLA_FULL_DRAW_VELOCITY);
    }

    /** Vanilla charge curve, scaled to the bow's use time. */
    public static float powerForCharge(int useDuration, int useTime) {
        // With useTime 30, 15 ticks gives p = 0.5 and (0.25 + 1.0) / 3 ≈ 0.417. At 30 ticks p = 1
        // gives exactly 1.0, and longer holds are capped at 1.0.
        float power = (float) useDuration / Math.max(1, useTime);
        power = (power * power + power * 2.0F) / 3.0F;
        return Math.min(power, 1.0F);
    }

    /** Converts the scaled arrow entity velocity back into the curve value used for damage selection. */
    public static double powerFromArrowVelocity(double arrowSpeed, BowStats stats) {
        // The arrow speed is divided by the bow's full-draw Minecraft velocity and clamped to
        // 0.1..1.0, so a linear speed ratio stands in for power. An arrow sped up beyond the bow's
        // maximum still counts as full power.
        double maxSpeed = Math.max(0.1, toMinecraftVelocity(stats.velocity()));
        return Math.max(0.1, Math.min(1.0, arrowSpeed / maxSpeed));
    }

    /**
     * Rescales charge ticks to vanilla's 20-tick bow draw, capped at full charge.
     */
    public static int scaleChargeForVanillaBow(int useDuration, int useTime) {
        // Example: 14 ticks on a 28-tick bow gives round(10.0) = 10. Negative durations clamp to
        // 0, and anything at or past useTime gives 20.
        return Math.max(0, Math.min(20, Math.round(useDuration * 20.0F / Math.max(1, useTime))));
    }

    private static ResourceLocation celeste(String path) {
        return ResourceLocation.fromNamespaceAndPath("celestemod", path);
    }
}
