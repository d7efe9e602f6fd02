/*
 * Defines the rarity tiers, each with a level, a string id used for data files and translation
 * keys, a packed RGB color and a weight. getColor returns the stored color for most tiers but
 * computes a time-based one for MASTER, RAINBOW and CURSED, so for those three it changes between
 * calls.
 */
package com.melnomex.celestemod.mechanics.rarity;

import net.minecraft.util.Mth;

public enum ItemRarity {
    DONATOR(-14, "donator", 0x00FFBB, -14),
    MASTER(-13, "master", 0xFF55FF, -13),
    RAINBOW(-12, "rainbow", 0xFFFFFF, -12),
    CURSED(-2, "cursed", 0x621935, -2),
    TRASH(-1, "trash", 0x828282),
    COMMON(0, "common", 0xFFFFFF),
    UNCOMMON(1, "uncommon", 0x9696FF),
    RARE(2, "rare", 0x55FF55),
    SUPER_RARE(3, "super_rare", 0xFF9F2F),
    LIGHT_RED(4, "light_red", 0xFF9696),
    PINK(5, "pink", 0xFF96FF),
    LIGHT_PURPLE(6, "light_purple", 0xD2A0FF),
    LIME(7, "lime", 0x96FF0A),
    YELLOW(8, "yellow", 0xFFFF0A),
    CYAN(9, "cyan", 0x05C8FF),
    RED(10, "red", 0xFF2864),
    PURPLE(11, "purple", 0xB428FF);

    private final int level;
    private final String id;
    private final int color;
    private final int weight;

    /**
     * Tiers built here get weight 0; only DONATOR, MASTER, RAINBOW and CURSED pass a weight, each
     * equal to its level.
     */
    ItemRarity(int level, String id, int color) {
        this(level, id, color, 0);
    }

    ItemRarity(int level, String id, int color, int weight) {
        this.level = level;
        this.id = id;
        this.color = color;
        this.weight = weight;
    }

    public int getLevel() {
        return this.level;
    }

    public String getId() {
        return this.id;
    }

    public int getColor() {
        // MASTER cycles through every hue once per 4,000 ms and RAINBOW once per 16,000 ms, so the
        // stored color of these two and of CURSED is never returned.
        return switch (this) {
            case MASTER -> getRgbColor(0);
            case RAINBOW -> getRgbColor(0, 16_000);
            case CURSED -> getCursedColor();
            default -> this.color;
        };
    }

    public int getWeight() {
        return this.weight;
    }

    public static int getRgbColor(long offsetMillis) {
        return getRgbColor(offsetMillis, 4_000);
    }

    private static int getRgbColor(long offsetMillis, long durationMillis) {
        // floorMod keeps the cycle in [0, duration) even for a negative sum; e.g. a clock plus
        // offset of 9,000 with duration 4,000 gives 1,000, a hue of 0.25.
        long cycle = Math.floorMod(System.currentTimeMillis() + offsetMillis, durationMillis);
        float hue = (float) cycle / durationMillis;
        return Mth.hsvToRgb(hue, 0.85f, 1.0f);
    }

    private static int getCursedColor() {
        // Maps the sine into [0, 1], giving one full pulse about every 1,194 ms (2π × 190).
        float progress = ((float) Math.sin(System.currentTimeMillis() / 190.0) + 1.0f) * 0.5f;
        int start = 0x621935;
        int end = 0xA00A14;
        // Each channel is masked out and blended separately, then repacked, so channels never
        // bleed into each other.
        int red = Mth.lerpInt(progress, start >> 16 & 255, end >> 16 & 255);
        int green = Mth.lerpInt(progress, start >> 8 & 255, end >> 8 & 255);
        int blue = Mth.lerpInt(progress, start & 255, end & 255);
        return red << 16 | green << 8 | blue;
    }
}
