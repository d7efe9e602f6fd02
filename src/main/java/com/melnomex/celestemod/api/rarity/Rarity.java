/*
 * Lists the item rarity tiers, each tied to a lowercase string id, and maps an id back to its tier
 * with fromId.
 */
package com.melnomex.celestemod.api.rarity;

import java.util.Objects;

public enum Rarity {
    DONATOR("donator"),
    MASTER("master"),
    RAINBOW("rainbow"),
    CURSED("cursed"),
    TRASH("trash"),
    COMMON("common"),
    UNCOMMON("uncommon"),
    RARE("rare"),
    SUPER_RARE("super_rare"),
    LIGHT_RED("light_red"),
    PINK("pink"),
    LIGHT_PURPLE("light_purple"),
    LIME("lime"),
    YELLOW("yellow"),
    CYAN("cyan"),
    RED("red"),
    PURPLE("purple");

    private final String id;

    Rarity(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Scans every constant and matches the id exactly and case-sensitively. A null id throws
     * NullPointerException, and an id with no match, such as "Rare", throws
     * IllegalArgumentException.
     */
    public static Rarity fromId(String id) {
        Objects.requireNonNull(id, "rarity id");
        for (Rarity rarity : values()) {
            if (rarity.id.equals(id)) {
                return rarity;
            }
        }
        throw new IllegalArgumentException("Unknown Celeste rarity id: " + id);
    }
}
