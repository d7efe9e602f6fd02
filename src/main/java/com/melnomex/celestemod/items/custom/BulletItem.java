/*
 * An ammunition item that carries its BulletStats and stacks up to 999. Its tooltip shows an
 * optional description line and the stack's penetration.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.damage.FirearmDamage;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class BulletItem extends Item {
    private final BulletStats stats;
    private final String descriptionKey;

    public BulletItem(BulletStats stats, Properties properties) {
        // A null key means the tooltip shows no description line.
        this(stats, null, properties);
    }

    public BulletItem(BulletStats stats, String descriptionKey, Properties properties) {
        super(properties);
        this.stats = stats;
        this.descriptionKey = descriptionKey;
    }

    public BulletStats stats() {
        return this.stats;
    }

    public int getMaxStackSize(ItemStack stack) {
        return 999;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        if (this.descriptionKey != null) {
            tooltip.add(Component.translatable(this.descriptionKey).withStyle(ChatFormatting.GRAY));
        }
        double penetration = FirearmDamage.penetration(stack);
        if (penetration > 0.0D) {
            // The int cast truncates, so a penetration of 2.7 shows as 2.
            tooltip.add(Component.translatable("tooltip.celestemod.bullet.penetration", (int) penetration));
        }
    }

    public record BulletStats(
        double damage,
        double knockback,
        double baseVelocity,
        double velocityMultiplier
    ) {
        /**
         * The compact constructor clamps every input: damage and knockback never go below 0, and
         * both velocity factors never go below 0.1.
         */
        public BulletStats {
            damage = Math.max(0.0D, damage);
            knockback = Math.max(0.0D, knockback);
            baseVelocity = Math.max(0.1D, baseVelocity);
            velocityMultiplier = Math.max(0.1D, velocityMultiplier);
        }

        /**
         * For example, 3.0 base velocity times a 1.5 multiplier gives 4.5. The clamps keep the
         * result at 0.01 or more.
         */
        public double totalVelocity() {
            return this.baseVelocity * this.velocityMultiplier;
        }
    }
}
