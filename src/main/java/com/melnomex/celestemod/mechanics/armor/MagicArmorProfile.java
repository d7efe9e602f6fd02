/*
 * Table of magic hats and robes. Each constant holds its slot, defense, max mana, mana-cost
 * reduction, magic damage, magic crit chance, color and tooltip line count. Fractions are stored
 * as fractions, so 0.05 means 5%. MagicArmorBonuses sums these values for the head and chest slots
 * and uses slot and isRobe to reject a profile placed in the wrong role.
 */
package com.melnomex.celestemod.mechanics.armor;

import java.util.Locale;

import net.minecraft.world.entity.EquipmentSlot;

public enum MagicArmorProfile {
    /**
     * Arguments follow constructor order: slot, defense, maxMana, manaReduction, magicDamage,
     * magicCriticalChance, color, tooltipLines.
     */
    MAGIC_HAT(EquipmentSlot.HEAD, 2, 0, 0.0, 0.06, 0.06, 0x3660AB, 1),
    WIZARD_HAT(EquipmentSlot.HEAD, 4, 0, 0.0, 0.05, 0.0, 0x8848B6, 1),
    ROBE(EquipmentSlot.CHEST, 0, 0, 0.0, 0.0, 0.0, 0x98755D, 0),
    AMETHYST_ROBE(EquipmentSlot.CHEST, 0, 20, 0.05, 0.0, 0.0, 0xAA58E3, 3),
    TOPAZ_ROBE(EquipmentSlot.CHEST, 1, 40, 0.07, 0.0, 0.0, 0xE1AE35, 3),
    SAPPHIRE_ROBE(EquipmentSlot.CHEST, 1, 40, 0.09, 0.0, 0.0, 0x3979DA, 3),
    EMERALD_ROBE(EquipmentSlot.CHEST, 2, 60, 0.11, 0.0, 0.0, 0x44B964, 3),
    RUBY_ROBE(EquipmentSlot.CHEST, 2, 60, 0.13, 0.0, 0.0, 0xC44257, 3),
    AMBER_ROBE(EquipmentSlot.CHEST, 3, 60, 0.13, 0.0, 0.0, 0xDB7C34, 3),
    DIAMOND_ROBE(EquipmentSlot.CHEST, 3, 80, 0.13, 0.0, 0.0, 0x9DDDE4, 3),
    MYSTIC_ROBE(EquipmentSlot.CHEST, 2, 0, 0.10, 0.06, 0.06, 0x55479F, 2);

    private final EquipmentSlot slot;
    private final int defense;
    private final int maxMana;
    private final double manaReduction;
    private final double magicDamage;
    private final double magicCriticalChance;
    private final int color;
    private final int tooltipLines;

    MagicArmorProfile(EquipmentSlot slot,
                      int defense,
                      int maxMana,
                      double manaReduction,
                      double magicDamage,
                      double magicCriticalChance,
                      int color,
                      int tooltipLines) {
        this.slot = slot;
        this.defense = defense;
        this.maxMana = maxMana;
        this.manaReduction = manaReduction;
        this.magicDamage = magicDamage;
        this.magicCriticalChance = magicCriticalChance;
        this.color = color;
        this.tooltipLines = tooltipLines;
    }

    public EquipmentSlot slot() {
        return slot;
    }

    public int defense() {
        return defense;
    }

    public int maxMana() {
        return maxMana;
    }

    public double manaReduction() {
        return manaReduction;
    }

    public double magicDamage() {
        return magicDamage;
    }

    public double magicCriticalChance() {
        return magicCriticalChance;
    }

    public int color() {
        return color;
    }

    public int tooltipLines() {
        return tooltipLines;
    }

    /**
     * Every CHEST profile counts as a robe here, including plain ROBE and MYSTIC_ROBE.
     */
    public boolean isRobe() {
        return slot == EquipmentSlot.CHEST;
    }

    /**
     * AMETHYST_ROBE gives "amethyst_robe"; Locale.ROOT keeps the lower-casing the same whatever
     * the server's default locale.
     */
    public String textureId() {
        return name().toLowerCase(Locale.ROOT);
    }
}
