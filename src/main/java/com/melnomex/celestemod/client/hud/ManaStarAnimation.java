/*
 * Tracks each star's fill across frames so a star that becomes full flashes white for 8 ticks, and
 * maps fill to a draw scale from 0.6 at empty to 1.0 at full. frame should be called once per
 * rendered frame with a non-decreasing tick time. A different player, a changed maximum, a changed
 * star count, non-finite time or time going backwards resets the stored state without starting
 * flashes. clear forces the next frame to reset.
 */
package com.melnomex.celestemod.client.hud;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ManaStarAnimation {
    static final double EMPTY_SCALE = 0.60;
    static final double FLASH_TICKS = 8.0;
    static final float HALO_SCALE = 1.18F;

    /**
     * A weak reference lets the player be collected while it is still compared by identity.
     */
    private WeakReference<Object> owner = new WeakReference<>(null);
    private double maximum = Double.NaN;
    private double previousTime = Double.NaN;
    private boolean[] wasFull = new boolean[0];
    private double[] flashedAt = new double[0];

    List<Star> frame(Object player, double maxMana, double tickTime, double[] fillRatios) {
        boolean reset = owner.get() != player
                || Double.compare(maximum, maxMana) != 0
                || wasFull.length != fillRatios.length
                || !Double.isFinite(tickTime)
                || (Double.isFinite(previousTime) && tickTime < previousTime);

        if (reset) {
            owner = new WeakReference<>(player);
            maximum = maxMana;
            wasFull = new boolean[fillRatios.length];
            flashedAt = new double[fillRatios.length];
            Arrays.fill(flashedAt, Double.NaN);
        }

        double time = Double.isFinite(tickTime) ? tickTime : 0.0;
        List<Star> result = new ArrayList<>(fillRatios.length);
        for (int slot = 0; slot < fillRatios.length; slot++) {
            double fill = boundedFill(fillRatios[slot]);
            boolean full = fill >= 1.0;

            // Flashes start only when a star turns full between two non-reset frames. Stars that
            // are not full lose any flash at once.
            if (!reset && full && !wasFull[slot]) flashedAt[slot] = time;
            if (!full) flashedAt[slot] = Double.NaN;

            double age = time - flashedAt[slot];
            // Alpha fades linearly, e.g. age 2 gives 1 - 2/8 = 0.75, and from age 8 on it is 0. A
            // NaN flash time gives NaN age and alpha 0.
            float alpha = Double.isFinite(age) ? (float) Math.clamp(1.0 - age / FLASH_TICKS, 0.0, 1.0) : 0.0F;

            result.add(new Star(scale(fill), alpha));
            wasFull[slot] = full;
        }

        previousTime = time;
        return List.copyOf(result);
    }

    void clear() {
        owner.clear();
        maximum = Double.NaN;
        previousTime = Double.NaN;
        wasFull = new boolean[0];
        flashedAt = new double[0];
    }

    static double scale(double fillRatio) {
        // For example, fill 0.5 gives 0.6 + 0.4 * 0.5 = 0.8.
        return EMPTY_SCALE + (1.0 - EMPTY_SCALE) * boundedFill(fillRatio);
    }

    private static double boundedFill(double value) {
        return Double.isFinite(value) ? Math.clamp(value, 0.0, 1.0) : 0.0;
    }

    record Star(double scale, float whiteAlpha) {
        float haloAlpha() {
            // The halo is 35% as opaque as the white flash.
            return whiteAlpha * 0.35F;
        }
    }
}
