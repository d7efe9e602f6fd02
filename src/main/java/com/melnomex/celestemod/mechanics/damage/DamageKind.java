/*
 * Fixed set of four damage categories, each carrying a lookup id, an icon symbol, a tooltip
 * translation key and a chat color.
 */
package com.melnomex.celestemod.mechanics.damage;

import java.util.Locale;

import net.minecraft.ChatFormatting;

public enum DamageKind {
    PHYSICAL("physical", "⚔", "tooltip.celestemod.damage_type.physical", ChatFormatting.RED),
    RANGED("ranged", "➶", "tooltip.celestemod.damage_type.ranged", ChatFormatting.GOLD),
    MAGIC("magic", "✦", "tooltip.celestemod.damage_type.magic", ChatFormatting.BLUE),
    SUMMON("summon", "✹", "tooltip.celestemod.damage_type.summon", ChatFormatting.AQUA);

    private final String id;
    private final String icon;
    private final String translationKey;
    private final ChatFormatting color;

    DamageKind(String id, String icon, String translationKey, ChatFormatting color) {
        this.id = id;
        this.icon = icon;
        this.translationKey = translationKey;
        this.color = color;
    }

    public String id() {
        return id;
    }

    public String icon() {
        return icon;
    }

    public String translationKey() {
        return translationKey;
    }

    public ChatFormatting color() {
        return color;
    }

    /**
     * Trims and lowercases with Locale.ROOT so matching does not depend on the system locale. For
     * example, " Magic " becomes "magic" and returns MAGIC. An unknown id returns null, and a null
     * id throws when trim is called.
     */
    public static DamageKind byId(String id) {
        String normalized = id.trim().toLowerCase(Locale.ROOT);
        for (DamageKind kind : values()) {
            if (kind.id.equals(normalized)) {
                return kind;
            }
        }
        return null;
    }
}
