/*
 * Maps item registry ids to a DamageKind using two tables: one for server-side logic and one for
 * tooltips. Both are filled by applyConfiguredValues, while applySyncedValues replaces only the
 * tooltip table. Lookups load lazily on first use, and any item without an entry falls back to a
 * built-in default chosen by its item class, which may be null.
 */
package com.melnomex.celestemod.mechanics.damage;

import com.melnomex.celestemod.config.EquipmentConfigDomain;
import com.melnomex.celestemod.config.UnifiedConfig;
import com.melnomex.celestemod.items.custom.AmethystStaffItem;
import com.melnomex.celestemod.items.custom.BulletItem;
import com.melnomex.celestemod.items.custom.ChronometerItem;
import com.melnomex.celestemod.items.custom.DynamiteItem;
import com.melnomex.celestemod.items.custom.FruitcakeChakramItem;
import com.melnomex.celestemod.items.custom.GemStaffItem;
import com.melnomex.celestemod.items.custom.GrenadeItem;
import com.melnomex.celestemod.items.custom.RedRyderItem;
import com.melnomex.celestemod.items.custom.StarAniseItem;
import com.melnomex.celestemod.items.custom.StarredStaffItem;
import com.melnomex.celestemod.items.custom.ThunderZapperItem;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

public final class DamageTypeConfig {
    private static final Map<ResourceLocation, DamageKind> SERVER_VALUES = new LinkedHashMap<>();
    private static final Map<ResourceLocation, DamageKind> SYNCED_VALUES = new LinkedHashMap<>();
    /**
     * Set only by the two apply methods; once true, later lookups skip load.
     */
    private static boolean loaded;

    private DamageTypeConfig() {
    }

    public static synchronized void load() {
        // On this branch the maps and the loaded flag change only through what the equipment
        // domain applies; this method sets neither itself.
        if (UnifiedConfig.isActive("equipment")) {
            new EquipmentConfigDomain().apply(UnifiedConfig.get("equipment"));
            return;
        }
        // With an empty map every lookup falls back to defaultKindFor.
        applyConfiguredValues(Map.of());
    }

    public static synchronized void applyConfiguredValues(Map<ResourceLocation, DamageKind> values) {
        // Each table receives its own copy of the entries, so a later applySyncedValues leaves the
        // server table untouched.
        SERVER_VALUES.clear();
        SERVER_VALUES.putAll(values);
        SYNCED_VALUES.clear();
        SYNCED_VALUES.putAll(values);
        loaded = true;
    }

    public static synchronized DamageKind getServerKind(ItemStack stack) {
        ensureLoaded();
        return getKind(stack, SERVER_VALUES);
    }

    public static synchronized DamageKind getTooltipKind(ItemStack stack) {
        ensureLoaded();
        // The synced map holds the configured values until a server sync replaces it, even with
        // an empty one.
        return getKind(stack, SYNCED_VALUES);
    }

    public static Map<ResourceLocation, DamageKind> getServerValues() {
        ensureLoaded();
        // Returns a read-only view, not a snapshot, so a later apply call shows through it.
        return Collections.unmodifiableMap(SERVER_VALUES);
    }

    public static synchronized void applySyncedValues(Map<ResourceLocation, DamageKind> values) {
        SYNCED_VALUES.clear();
        SYNCED_VALUES.putAll(values);
        loaded = true;
    }

    /**
     * An empty stack has no kind. A configured entry overrides the class default. For example, a
     * bow configured as MAGIC returns MAGIC, an unlisted sword returns PHYSICAL, and an unlisted
     * item with no matching class returns null.
     */
    private static DamageKind getKind(ItemStack stack, Map<ResourceLocation, DamageKind> values) {
        if (stack.isEmpty()) return null;

        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id == null ? defaultKindFor(stack.getItem())
                : values.getOrDefault(id, defaultKindFor(stack.getItem()));
    }

    private static void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    /**
     * Walks every registered item and adds its default kind under its id wherever no entry exists
     * yet. Existing entries are kept, and the method returns true only if at least one entry was
     * inserted.
     */
    private static boolean addMissingDefaultEntries(Map<ResourceLocation, DamageKind> values) {
        boolean changed = false;
        for (Item item : BuiltInRegistries.ITEM) {
            DamageKind kind = defaultKindFor(item);
            if (kind == null) continue;

            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            if (id != null && values.putIfAbsent(id, kind) == null) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * The checks run in order and the first match wins, so an item matching several checks takes
     * the earliest kind. An item that matches none gets null.
     */
    private static DamageKind defaultKindFor(Item item) {
        if (item instanceof ChronometerItem) {
            return DamageKind.SUMMON;
        }

        if (item instanceof AmethystStaffItem
                || item instanceof GemStaffItem
                || item instanceof ThunderZapperItem
                || item instanceof StarredStaffItem) {
            return DamageKind.MAGIC;
        }

        if (item instanceof StarAniseItem
                || item instanceof BowItem
                || item instanceof ArrowItem
                || item instanceof CrossbowItem
                || item instanceof TridentItem
                || item instanceof GrenadeItem
                || item instanceof RedRyderItem
                || item instanceof BulletItem) {
            return DamageKind.RANGED;
        }

        if (item instanceof DynamiteItem) {
            return DamageKind.RANGED;
        }

        if (item instanceof SwordItem
                || item instanceof DiggerItem
                || item instanceof FruitcakeChakramItem) {
            return DamageKind.PHYSICAL;
        }

        return null;
    }
}
