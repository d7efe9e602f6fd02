/*
 * Adds damage, knockback resistance and an immunities line to Jade tooltips for zombies that have
 * a ZombieProfile. appendTooltip reads the final attribute values, formats damage through format,
 * and shows resistance as a whole percentage.
 */
package com.melnomex.celestemod.compat.jade;

import com.melnomex.celestemod.mechanics.mobs.ZombieProfile;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

public enum CelesteZombieStatsProvider implements IEntityComponentProvider {
    INSTANCE;

    @Override
    public ResourceLocation getUid() {
        return CelesteJadePlugin.ZOMBIE_STATS;
    }

    @Override
    public int getDefaultPriority() {
        return -4390;
    }

    @Override
    public void appendTooltip(ITooltip tooltip, EntityAccessor accessor,
            IPluginConfig config) {
        if (!config.get(getUid())
                || !(accessor.getEntity() instanceof Zombie zombie)
                || ZombieProfile.from(zombie).isEmpty()) {
            return;
        }

        var damage = zombie.getAttributeValue(Attributes.ATTACK_DAMAGE);
        var knockbackResistance = zombie.getAttributeValue(
                Attributes.KNOCKBACK_RESISTANCE);
        tooltip.add(Component.translatable(
                "jade.celestemod.zombie.damage", format(damage))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable(
                "jade.celestemod.zombie.knockback_resistance",
                        String.format(Locale.ROOT, "%.0f%%",
                                knockbackResistance * 100.0))
                .withStyle(ChatFormatting.GRAY));
        // The immunities line is fixed text with no arguments.
        tooltip.add(Component.translatable(
                "jade.celestemod.zombie.immunities")
                .withStyle(ChatFormatting.DARK_GREEN));
    }

    /**
     * Prints near-whole numbers without decimals and all others with two: 3.00003 is within 1.0E-4
     * of 3 and prints "3", while 2.5 prints "2.50". Locale.ROOT keeps the decimal separator a dot.
     */
    private static String format(double value) {
        return Math.abs(value - Math.rint(value)) < 1.0E-4D
                ? Long.toString(Math.round(value))
                : String.format(Locale.ROOT, "%.2f", value);
    }
}
