package com.melnomex.celestemod.api.modifiers;

/**
 * The rarity of an equipment modifier, with its display colour and roll weight.
 */
public enum ModifierRarity {
    /**
     * Weights sum to 100, e.g. LEGENDARY is 2 of 100 when all four compete.
     */
    COMMON(0xAAAAAA, 70),
    RARE(0x5555FF, 20),
    EPIC(0xAA00AA, 8),
    LEGENDARY(0xFFAA00, 2);

    private final int colorRgb;
    private final int weight;

    ModifierRarity(int colorRgb, int weight) {
        this.colorRgb = colorRgb;
        this.weight = weight;
    }

    public int colorRgb() {
        return colorRgb;
    }

    public int weight() {
        return weight;
    }
}
