/*
 * Holds per-item equipment overrides in an items table keyed by registry ID. migrate fills that
 * table from legacy armor_attributes.yml and damage_types.yml. validate checks it. apply turns it
 * into armor stat overrides and damage-kind classifications for ArmorAttributesConfig and
 * DamageTypeConfig. The static line helpers at the end are package-visible and shared with
 * EconomyConfigDomain's legacy import.
 */
package com.melnomex.celestemod.config;

import com.melnomex.celestemod.mechanics.attributes.ArmorAttributesConfig;
import com.melnomex.celestemod.mechanics.damage.DamageKind;
import com.melnomex.celestemod.mechanics.damage.DamageTypeConfig;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;

/** Declarative equipment overrides over the built-in defaults. */
public final class EquipmentConfigDomain implements UnifiedConfig.Domain {
    /**
     * The numeric keys checked by validate, filtered during armor import, and used by apply to
     * decide whether an item has any stat override.
     */
    private static final Set<String> ATTRIBUTES = Set.of(
            "defense", "knockback_resistance", "magic_resistance");

    @Override public CommentedConfig defaults() {
        CommentedConfig config = CommentedConfig.inMemory();
        config.set("items", CommentedConfig.inMemory());
        config.setComment("items", """
                Optional overrides by item ID. Missing entries/fields inherit built-in values.
                Example: [items."celestemod:lead_chestplate"] defense = 5.0
                damage_kind = physical/ranged/magic/summon classifies the item; it does not rewrite DamageSources.""");
        return config;
    }

    /**
     * Both imports write into the same items table, so one item can end up with armor stats and a
     * damage_kind.
     */
    @Override public void migrate(CommentedConfig target, Path legacyRoot, List<String> notes) throws Exception {
        migrateArmor(target, legacyRoot.resolve("armor_attributes.yml"));
        Path damage = legacyRoot.resolve("damage_types.yml");
        if (Files.isRegularFile(damage)) {
            boolean inItems = false; Set<String> ids = new HashSet<>();
            for (String raw : Files.readAllLines(damage, StandardCharsets.UTF_8)) {
                String line = withoutComment(raw);
                if (line.isBlank()) continue;
                // An unindented line switches the section on only for "damage_types:". Every
                // indented line inside it is an "id: kind" pair.
                if (!Character.isWhitespace(line.charAt(0))) { inItems = line.trim().equals("damage_types:"); continue; }
                if (!inItems) continue;
                // lastIndexOf is needed because the ID holds its own colon. For "
                // minecraft:iron_sword: magic" the ID is minecraft:iron_sword and the kind is
                // magic.
                int separator = line.lastIndexOf(':');
                if (separator < 0) throw new IllegalArgumentException("Invalid damage type entry: " + raw);
                String id = unquote(line.substring(0, separator));
                String kind = unquote(line.substring(separator + 1));
                requireId(id);
                if (!ids.add(id)) throw new IllegalArgumentException("Duplicate damage type item " + id);
                // An unknown kind fails the import here, before anything invalid reaches the
                // config.
                if (DamageKind.byId(kind) == null)
                    throw new IllegalArgumentException("Invalid damage kind for " + id);
                target.set(List.of("items", id, "damage_kind"), kind);
            }
            // Added only when the damage types file exists.
            notes.add("Imported item categories as optional equipment overrides; damage source classification is unchanged.");
        }
    }

    /**
     * Uses the same indent-based layout as the legacy price import, with an "armor:" section.
     * Fields outside ATTRIBUTES are ignored. A non-numeric value makes Double.parseDouble throw
     * NumberFormatException.
     */
    private static void migrateArmor(CommentedConfig target, Path file) throws Exception {
        if (!Files.isRegularFile(file)) return;
        boolean inArmor = false; String current = null; Set<String> ids = new HashSet<>();
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String line = withoutComment(raw);
            if (line.isBlank()) continue;
            int indent = line.length() - line.stripLeading().length();
            String text = line.trim();
            if (indent == 0) { inArmor = text.equals("armor:"); current = null; continue; }
            if (!inArmor) continue;
            if (indent == 2 && text.endsWith(":")) {
                current = unquote(text.substring(0, text.length() - 1));
                requireId(current);
                if (!ids.add(current)) throw new IllegalArgumentException("Duplicate armor item " + current);
            } else if (current != null && indent >= 4) {
                int separator = text.indexOf(':');
                if (separator < 0) throw new IllegalArgumentException("Invalid armor field: " + raw);
                String key = text.substring(0, separator).trim();
                if (ATTRIBUTES.contains(key)) {
                    double value = Double.parseDouble(unquote(text.substring(separator + 1)));
                    target.set(List.of("items", current, key), value);
                }
            }
        }
    }

    /**
     * Attribute values must be finite numbers of 0 or more, and damage_kind must be a known ID.
     * Other keys are ignored, and items are not checked against the registry here.
     */
    @Override public void validate(UnmodifiableConfig config) {
        Object itemsNode = config.get("items"); if (itemsNode == null) return;
        if (!(itemsNode instanceof UnmodifiableConfig items)) throw new IllegalArgumentException("equipment.items must be a table");
        for (UnmodifiableConfig.Entry entry : items.entrySet()) {
            requireId(entry.getKey());
            if (!(entry.getValue() instanceof UnmodifiableConfig item))
                throw new IllegalArgumentException("Equipment entry must be a table: " + entry.getKey());
            for (String key : ATTRIBUTES) {
                Object value = item.get(key);
                if (value != null && (!(value instanceof Number number) || !Double.isFinite(number.doubleValue())
                        || number.doubleValue() < 0))
                    throw new IllegalArgumentException("Invalid equipment " + key + " for " + entry.getKey());
            }
            Object kind = item.get("damage_kind");
            if (kind != null && (!(kind instanceof String value) || DamageKind.byId(value) == null))
                throw new IllegalArgumentException("Invalid damage_kind for " + entry.getKey());
        }
    }

    /**
     * Builds both maps fresh on each call and casts without rechecking, relying on validate. Kinds
     * are kept for any ID. Armor stats are kept only for a registered ArmorItem that sets at least
     * one attribute. Missing attributes take the item's defaults, so defense = 5.0 alone keeps the
     * default knockback and magic resistance.
     */
    @Override public void apply(UnmodifiableConfig config) {
        Map<ResourceLocation, ArmorAttributesConfig.ArmorStats> armor = new LinkedHashMap<>();
        Map<ResourceLocation, DamageKind> kinds = new LinkedHashMap<>();
        UnmodifiableConfig items = (UnmodifiableConfig) config.get("items");
        if (items != null) for (UnmodifiableConfig.Entry entry : items.entrySet()) {
            ResourceLocation id = ResourceLocation.parse(entry.getKey());
            UnmodifiableConfig item = (UnmodifiableConfig) entry.getValue();
            String kind = (String) item.get("damage_kind");
            if (kind != null) kinds.put(id, DamageKind.byId(kind));
            Item registered = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
            if (registered instanceof ArmorItem && ATTRIBUTES.stream().anyMatch(item::contains)) {
                ArmorAttributesConfig.ArmorStats fallback = ArmorAttributesConfig.getDefaultStats(registered);
                armor.put(id, new ArmorAttributesConfig.ArmorStats(
                        number(item, "defense", fallback.defense()),
                        number(item, "knockback_resistance", fallback.knockbackResistance()),
                        number(item, "magic_resistance", fallback.magicResistance())));
            }
        }
        // Both appliers are called even when the maps are empty, for example when there is no
        // items table.
        ArmorAttributesConfig.applyConfiguredValues(armor);
        DamageTypeConfig.applyConfiguredValues(kinds);
    }
    private static double number(UnmodifiableConfig item, String key, double fallback) {
        // The cast relies on validate having rejected non-numeric values.
        Number value = (Number) item.get(key); return value == null ? fallback : value.doubleValue();
    }
    /**
     * Uses tryParse's null result so a malformed ID fails with a message naming it.
     */
    static void requireId(String id) { if (ResourceLocation.tryParse(id) == null) throw new IllegalArgumentException("Invalid registry ID: " + id); }
    /**
     * Cuts at the first '#' anywhere on the line.
     */
    static String withoutComment(String line) { int index = line.indexOf('#'); return index < 0 ? line : line.substring(0, index); }
    static String unquote(String value) {
        String trimmed = value.trim();
        // Removes one matching pair of outer quotes and nothing else. A lone quote, or mismatched
        // ends such as "a', is returned trimmed but otherwise unchanged.
        if (trimmed.length() > 1 && ((trimmed.startsWith("\"") && trimmed.endsWith("\""))
                || (trimmed.startsWith("'") && trimmed.endsWith("'"))))
            return trimmed.substring(1, trimmed.length() - 1);
        return trimmed;
    }
}
