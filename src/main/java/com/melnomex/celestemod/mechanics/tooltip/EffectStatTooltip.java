/*
 * Formats signed stat bonuses as tooltip lines. A public helper picks plain or percent output and
 * whether a negative value is the good direction. The private value method then formats the number
 * with a sign and colours it green for good or red for bad. It wraps the number in the stat's
 * translation key and hands the result to withIcon, which prefixes a coloured icon from
 * TooltipStatIcons when the stat is known.
 */
package com.melnomex.celestemod.mechanics.tooltip;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Builds stat bonus tooltip lines. This class normalizes numeric presentation,
 * positive/negative colors and stat icons.
 */
public final class EffectStatTooltip {
    private static final String KEY_PREFIX = "tooltip.celestemod.stat.bonus.";
    /**
     * DecimalFormat is not thread-safe, so each thread gets its own instance; Locale.ROOT forces
     * '.' as the decimal separator and "#.##" keeps at most two decimals.
     */
    private static final ThreadLocal<DecimalFormat> NUMBER_FORMAT = ThreadLocal.withInitial(() ->
            new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT)));

    private EffectStatTooltip() {
    }

    public static Component value(String stat, double amount) {
        return value(stat, amount, false, false);
    }

    public static Component percent(String stat, double percentAmount) {
        return value(stat, percentAmount, true, false);
    }

    /**
     * Converts a fraction to percent first: 0.15 gives 15.000000000000002, which the format prints
     * as "+15%".
     */
    public static Component ratioPercent(String stat, double ratio) {
        return percent(stat, ratio * 100.0D);
    }

    /**
     * The sign of the input is ignored; 10 and -10 both become -10, shown as a green "-10%"
     * because a reduction counts as good here.
     */
    public static Component reducedPercent(String stat, double percentAmount) {
        return value(stat, -Math.abs(percentAmount), true, true);
    }

    public static Component reducedRatioPercent(String stat, double ratio) {
        return reducedPercent(stat, ratio * 100.0D);
    }

    public static Component withIcon(String stat, Component description) {
        // Tokens are either GLYPHS keys or symbols; stat pairs such as mana_usage and
        // mana_reduction share one icon, and "damage" uses the all_damage icon.
        StatIcon icon = switch (stat) {
            case "physical_damage" -> new StatIcon("physical_damage", net.minecraft.ChatFormatting.RED);
            case "magic_damage" -> new StatIcon("magic_damage", net.minecraft.ChatFormatting.LIGHT_PURPLE);
            case "magic_critical_chance" -> new StatIcon("magic_critical", net.minecraft.ChatFormatting.LIGHT_PURPLE);
            case "summon_damage" -> new StatIcon("summon_damage", net.minecraft.ChatFormatting.BLUE);
            case "max_mana" -> new StatIcon("max_mana", net.minecraft.ChatFormatting.AQUA);
            case "mana_regen" -> new StatIcon("mana_regen", net.minecraft.ChatFormatting.AQUA);
            case "mana_usage", "mana_reduction" -> new StatIcon("mana_reduction", net.minecraft.ChatFormatting.AQUA);
            case "ammo_saving_chance" -> new StatIcon("◎", net.minecraft.ChatFormatting.YELLOW);
            case "minion_knockback" -> new StatIcon("💥", net.minecraft.ChatFormatting.GOLD);
            case "arrow_velocity" -> new StatIcon("➤", net.minecraft.ChatFormatting.AQUA);
            case "bow_damage" -> new StatIcon("➶", net.minecraft.ChatFormatting.GOLD);
            case "mining_speed" -> new StatIcon("⛏", net.minecraft.ChatFormatting.GREEN);
            case "melee_speed" -> new StatIcon("⏱", net.minecraft.ChatFormatting.YELLOW);
            case "movement_speed" -> new StatIcon("⚡", net.minecraft.ChatFormatting.YELLOW);
            case "max_life" -> new StatIcon("♥", net.minecraft.ChatFormatting.RED);
            case "defense" -> new StatIcon("🛡", net.minecraft.ChatFormatting.BLUE);
            case "critical_chance", "critical_damage" -> new StatIcon("✦", net.minecraft.ChatFormatting.LIGHT_PURPLE);
            case "damage" -> new StatIcon("all_damage", net.minecraft.ChatFormatting.GOLD);
            default -> null;
        };
        // Stats without an icon get the description alone, with no leading space.
        if (icon == null) {
            return description;
        }
        return Component.empty()
                .append(TooltipStatIcons.component(icon.token(), icon.color()))
                .append(Component.literal(" "))
                .append(description);
    }

    private static Component value(String stat, double amount, boolean percent, boolean reducesCost) {
        // For cost stats a negative amount is good; zero is never good, so it is always red.
        boolean positive = reducesCost ? amount < 0.0D : amount > 0.0D;
        // A "+" is added only above zero, because DecimalFormat already prints "-" for negatives;
        // 2.5 becomes "+2.5" and zero becomes plain "0".
        String formatted = (amount > 0.0D ? "+" : "") + NUMBER_FORMAT.get().format(amount) + (percent ? "%" : "");
        Component number = Component.literal(formatted).withStyle(positive
                ? net.minecraft.ChatFormatting.GREEN
                : net.minecraft.ChatFormatting.RED);
        return withIcon(stat, Component.translatable(KEY_PREFIX + stat, number)
                .withStyle(net.minecraft.ChatFormatting.GRAY));
    }

    private record StatIcon(String token, net.minecraft.ChatFormatting color) {
    }
}
