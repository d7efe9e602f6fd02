/*
 * Checks a modifier's settings at construction: every reference field is non-null, the name and
 * translation key are not blank, the tier is within -20..20, valueBonus is finite in (-1, 10000],
 * and the colour is a 24-bit RGB value. The nested bonuses and selector records validate their own
 * contents.
 */
package com.melnomex.celestemod.api.modifiers;

import java.util.Objects;

/**
 * A validated modifier definition.
 */
public record ModifierDefinition(String name, String translationKey, ModifierPool pool, ModifierBonuses bonuses, int tier,
                                 double valueBonus, boolean negative, ModifierRarity rarity, int colorRgb,
                                 ItemSelector targets) {
    public ModifierDefinition {
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(translationKey, "translationKey");
        Objects.requireNonNull(pool, "pool");
        Objects.requireNonNull(bonuses, "bonuses");
        Objects.requireNonNull(rarity, "rarity");
        Objects.requireNonNull(targets, "targets");
        // isBlank also rejects whitespace-only strings such as two spaces.
        if (name.isBlank() || translationKey.isBlank()) {
            throw new IllegalArgumentException("Modifier names and translation keys cannot be blank");
        }
        if (tier < -20 || tier > 20) {
            throw new IllegalArgumentException("Modifier tier must be between -20 and 20");
        }
        if (!Double.isFinite(valueBonus) || valueBonus <= -1.0 || valueBonus > 10_000.0) {
            throw new IllegalArgumentException("Modifier valueBonus must be finite and greater than -1, up to 10000");
        }
        // 0xFFAA00 passes; any alpha bits fail, since 0xFF000000 is negative as an int and
        // 0x01000000 exceeds the RGB maximum.
        if (colorRgb < 0 || colorRgb > 0x00FF_FFFF) {
            throw new IllegalArgumentException("Modifier color must be an RGB value");
        }
    }
}
