/*
 * Keeps two tables that map item registry ids to armor stats: a configured table read by
 * server-side lookups and a synced copy read by tooltip lookups, which applySyncedValues can
 * replace on its own. load either passes the "equipment" unified config section to
 * EquipmentConfigDomain or installs an empty table. applyConfiguredValues fills both tables and is
 * the only place that sets loaded, so the lookup methods keep calling load until it has run. An
 * item with no entry falls back to built-in celestemod values, or else to values taken from its
 * vanilla data.
 */
package com.melnomex.celestemod.mechanics.attributes;

import com.melnomex.celestemod.config.EquipmentConfigDomain;
import com.melnomex.celestemod.config.UnifiedConfig;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Armor statistics, kept as a server-side table and a client-side synchronized copy.
 */
public final class ArmorAttributesConfig {
    /**
     * Configured stats by item id; a LinkedHashMap, so the view from getServerValues iterates in
     * the order the entries were supplied.
     */
    private static final Map<ResourceLocation, ArmorStats> SERVER_VALUES = new LinkedHashMap<>();
    /**
     * Starts as a copy of the configured table and is replaced as a whole by applySyncedValues.
     */
    private static final Map<ResourceLocation, ArmorStats> SYNCED_VALUES = new LinkedHashMap<>();
    private static boolean loaded;

    private ArmorAttributesConfig() {
    }

    public static synchronized void load() {
        if (UnifiedConfig.isActive("equipment")) {
            new EquipmentConfigDomain().apply(UnifiedConfig.get("equipment"));
        } else {
            // With an empty table, every lookup falls through to getDefaultStats.
            applyConfiguredValues(Map.of());
        }
    }

    /**
     * Copies the caller's entries into both tables, so later changes to the caller's map do not
     * reach lookups.
     */
    public static synchronized void applyConfiguredValues(
            Map<ResourceLocation, ArmorStats> values) {
        SERVER_VALUES.clear();
        SERVER_VALUES.putAll(values);
        SYNCED_VALUES.clear();
        SYNCED_VALUES.putAll(values);
        loaded = true;
    }

    /**
     * Returns the configured armor values, or the defaults when the item has no entry.
     */
    public static synchronized ArmorStats getServerStats(Item item) {
        ensureLoaded();
        return getStats(item, SERVER_VALUES);
    }

    /** Returns the values used for tooltips on this side. */
    public static synchronized ArmorStats getTooltipStats(ItemStack stack) {
        ensureLoaded();
        // The synced table holds the configured values until a server sync
        // replaces it, even with an empty one.
        return getStats(stack.getItem(), SYNCED_VALUES);
    }

    /**
     * Returns a read-only live view rather than a copy, so it reflects any later
     * applyConfiguredValues call.
     */
    public static Map<ResourceLocation, ArmorStats> getServerValues() {
        ensureLoaded();
        return Collections.unmodifiableMap(SERVER_VALUES);
    }

    /**
     * Replaces the client's complete synchronized equipment snapshot.
     */
    public static synchronized void applySyncedValues(Map<ResourceLocation, ArmorStats> values) {
        // Leaves loaded untouched, so if this runs before any load, the first lookup still calls
        // load and overwrites this snapshot with the configured values. An empty map sends every
        // tooltip to the defaults.
        SYNCED_VALUES.clear();
        SYNCED_VALUES.putAll(values);
    }

    /**
     * An empty stack is never armor, and only ArmorItem subclasses count.
     */
    public static boolean isArmor(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof ArmorItem;
    }

    /**
     * A table entry wins over built-in defaults; for example, an entry for
     * celestemod:copper_helmet overrides its built-in defense of 1.
     */
    private static ArmorStats getStats(Item item, Map<ResourceLocation, ArmorStats> values) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        ArmorStats configured = id == null ? null : values.get(id);
        return configured == null ? getDefaultStats(item) : configured;
    }

    private static void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    /**
     * Returns the built-in stats for Celeste's armors, otherwise a baseline
     * derived from the item's vanilla data.
     */
    public static ArmorStats getDefaultStats(Item item) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        ArmorStats celesteStats = id == null ? null : getCelesteDefaultStats(id);
        if (celesteStats != null) {
            return celesteStats;
        }

        // Fall back to vanilla data for any other item. Knockback
        // resistance is the only equipment attribute treated as special here.
        double defense = item instanceof ArmorItem armorItem ? armorItem.getDefense() : 0.0D;
        double knockbackResistance = 0.0D;
        // Default modifiers are read from a fresh stack of the item, not from any stack a player
        // holds.
        ItemAttributeModifiers modifiers = item.getDefaultAttributeModifiers(new ItemStack(item));
        for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
            if (entry.attribute().is(Attributes.KNOCKBACK_RESISTANCE)) {
                knockbackResistance += entry.modifier().amount();
            }
        }
        return new ArmorStats(defense, knockbackResistance, 0.0D);
    }

    /**
     * Returns null for other namespaces and unknown paths, which sends getDefaultStats to the
     * vanilla-derived values. For example, platinum_chestplate gives defense 7, knockback
     * resistance 0 and magic resistance 0.03.
     */
    private static ArmorStats getCelesteDefaultStats(ResourceLocation id) {
        if (!id.getNamespace().equals("celestemod")) {
            return null;
        }
        return switch (id.getPath()) {
            case "mining_helmet", "mining_shirt", "mining_leggings", "mining_boots" ->
                new ArmorStats(1.0D, 0.0D, 0.0D);
            case "copper_helmet" -> new ArmorStats(1.0D, 0.0D, 0.0D);
            case "copper_chestplate" -> new ArmorStats(3.0D, 0.0D, 0.0D);
            case "copper_leggings" -> new ArmorStats(2.0D, 0.0D, 0.0D);
            case "copper_boots" -> new ArmorStats(1.0D, 0.0D, 0.0D);
            case "tin_helmet" -> new ArmorStats(1.0D, 0.0D, 0.0D);
            case "tin_chestplate" -> new ArmorStats(3.0D, 0.0D, 0.0D);
            case "tin_leggings" -> new ArmorStats(3.0D, 0.0D, 0.0D);
            case "tin_boots" -> new ArmorStats(1.0D, 0.0D, 0.0D);
            case "lead_helmet", "silver_helmet" -> new ArmorStats(2.0D, 0.0D, 0.0D);
            case "lead_chestplate", "silver_chestplate" -> new ArmorStats(5.0D, 0.0D, 0.0D);
            case "lead_leggings", "silver_leggings" -> new ArmorStats(4.0D, 0.0D, 0.0D);
            case "lead_boots", "silver_boots" -> new ArmorStats(1.0D, 0.0D, 0.0D);
            case "tungsten_helmet" -> new ArmorStats(3.0D, 0.0D, 0.0D);
            case "tungsten_chestplate" -> new ArmorStats(6.0D, 0.0D, 0.0D);
            case "tungsten_leggings" -> new ArmorStats(5.0D, 0.0D, 0.0D);
            case "tungsten_boots" -> new ArmorStats(2.0D, 0.0D, 0.0D);
            case "platinum_helmet" -> new ArmorStats(3.0D, 0.0D, 0.02D);
            case "platinum_chestplate" -> new ArmorStats(7.0D, 0.0D, 0.03D);
            case "platinum_leggings" -> new ArmorStats(6.0D, 0.0D, 0.03D);
            case "platinum_boots" -> new ArmorStats(2.0D, 0.0D, 0.02D);
            case "meteorite_helmet" -> new ArmorStats(4.0D, 0.01D, 0.03D);
            case "meteorite_chestplate" -> new ArmorStats(8.0D, 0.03D, 0.04D);
            case "meteorite_leggings" -> new ArmorStats(7.0D, 0.02D, 0.04D);
            case "meteorite_boots" -> new ArmorStats(3.0D, 0.01D, 0.02D);
            case "molten_helmet" -> new ArmorStats(5.0D, 0.02D, 0.03D);
            case "molten_chestplate" -> new ArmorStats(9.0D, 0.04D, 0.05D);
            case "molten_leggings" -> new ArmorStats(8.0D, 0.03D, 0.04D);
            case "molten_boots" -> new ArmorStats(3.0D, 0.01D, 0.03D);
            default -> null;
        };
    }

    /** Armor values: defense, knockback resistance and magic resistance. */
    public record ArmorStats(
            double defense,
            double knockbackResistance,
            double magicResistance) {
    }

}
