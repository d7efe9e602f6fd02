/*
 * Arrow item that carries a fixed ArrowStats record. totalVelocity multiplies base velocity by the
 * multiplier, so 3.0 and 1.5 give 4.5.
 */
package com.melnomex.celestemod.items.custom;

import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;

public class JesterArrowItem extends ArrowItem {
    public record ArrowStats(double damage, double knockback, double baseVelocity, double velocityMultiplier) {
        public double totalVelocity() {
            return baseVelocity * velocityMultiplier;
        }
    }

    private final ArrowStats stats;

    public JesterArrowItem(ArrowStats stats, Properties properties) {
        super(properties);
        this.stats = stats;
    }

    public ArrowStats stats() {
        return stats;
    }
}
