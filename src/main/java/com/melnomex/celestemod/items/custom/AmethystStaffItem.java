/*
 * Configures a GemStaffItem as the amethyst staff using one fixed stats record. It also exposes
 * attribute modifiers built from the same id and stats, so the item and its attributes stay in
 * step.
 */
package com.melnomex.celestemod.items.custom;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class AmethystStaffItem extends GemStaffItem {
    private static final String STAFF_ID = "amethyst_staff";
    private static final GemStaffItem.StaffStats STATS = new GemStaffItem.StaffStats(
            4.0F,
            1.0,
            5,
            0.04,
            1.0,
            6.0,
            0xF23DFF,
            0x851AE6
    );

    public AmethystStaffItem(Item.Properties properties) {
        super(STAFF_ID, STATS, properties);
    }

    /**
     * Uses the same STAFF_ID and STATS that the constructor passes up, so the modifiers match the
     * item's stats.
     */
    public static ItemAttributeModifiers createAttributes() {
        return GemStaffItem.createAttributes(STAFF_ID, STATS);
    }
}
