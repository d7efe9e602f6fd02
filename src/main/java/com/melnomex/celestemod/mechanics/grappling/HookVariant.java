/*
 * Lists the hook types with each one's item path in the mod namespace, reach in blocks, launch and
 * retract speeds in miles per hour, and a packed RGB color. Speeds are converted to blocks per
 * tick for movement, and byId maps an ordinal back to a constant.
 */
package com.melnomex.celestemod.mechanics.grappling;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public enum HookVariant {
    /**
     * Columns are item path, reach, launch mph, retract mph and color. byId indexes by declaration
     * position, so reordering constants changes what stored ids mean.
     */
    GRAPPLING("grappling_hook", 18.75, 59, 56, 0xC3CBD5),
    AMETHYST("amethyst_hook", 18.75, 51, 56, 0xB674EF),
    TOPAZ("topaz_hook", 20.625, 54, 60, 0xFFD24D),
    SAPPHIRE("sapphire_hook", 22.5, 56, 64, 0x4899EF),
    EMERALD("emerald_hook", 24.375, 59, 68, 0x37D774),
    RUBY("ruby_hook", 26.25, 61, 72, 0xF35B71),
    AMBER("amber_hook", 26.25, 64, 77, 0xFCA640),
    DIAMOND("diamond_hook", 28.125, 64, 75, 0x97E6FF),
    CANDY_CANE("candy_cane_hook", 25.0, 59, 56, 0xF17A86);

    private final String itemId;
    private final double reach;
    private final int launchMph;
    private final int retractMph;
    private final int color;

    HookVariant(String itemId, double reach, int launchMph, int retractMph, int color) {
        this.itemId = itemId;
        this.reach = reach;
        this.launchMph = launchMph;
        this.retractMph = retractMph;
        this.color = color;
    }

    public String itemId() {
        return itemId;
    }

    public double reachBlocks() {
        return reach;
    }

    /** Every variant fires a single hook. */
    public int hookAmount() {
        return 1;
    }

    public int launchMph() {
        return launchMph;
    }

    public int retractMph() {
        return retractMph;
    }

    /** The pull speed is shared by every variant. */
    public int pullMph() {
        return 56;
    }

    public double launchSpeed() {
        return mphToBlocksPerTick(launchMph);
    }

    public double retractSpeed() {
        return mphToBlocksPerTick(retractMph);
    }

    public double pullSpeed() {
        return mphToBlocksPerTick(pullMph());
    }

    public int color() {
        return color;
    }

    public Item item() {
        // Looks up the item registry on every call; an id that is not registered yields the
        // registry's default item.
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("celestemod", itemId));
    }

    public static HookVariant byId(int id) {
        HookVariant[] values = values();
        // Out-of-range ids, negatives included, fall back to GRAPPLING instead of throwing.
        return id >= 0 && id < values.length ? values[id] : GRAPPLING;
    }

    public static double mphToBlocksPerTick(double mph) {
        if (!Double.isFinite(mph) || mph < 0.0) {
            throw new IllegalArgumentException("Hook speed must be finite and nonnegative");
        }
        // Uses 0.44704 m/s per mph, one block per metre and 20 ticks per second: 56 mph is 25.034
        // m/s, about 1.2517 blocks per tick.
        return mph * 0.44704 / 20.0;
    }
}
