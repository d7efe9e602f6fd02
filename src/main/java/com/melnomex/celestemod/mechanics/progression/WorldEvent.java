/*
 * Lists the world events, each with a lowercase id used to build translation keys and to parse
 * text. parse lowercases the input, turns hyphens into underscores and accepts the aliases off and
 * stop as NONE. byId wraps parse so that null or unknown text falls back to NONE.
 */
package com.melnomex.celestemod.mechanics.progression;

import java.util.Locale;
import java.util.Optional;

/**
 * A transient, activatable world event.
 * <p>
 * Events are <em>not</em> progression stages; {@link #NONE} means no event is active.
 */
public enum WorldEvent {
    NONE("none"),
    HALLOWEEN("halloween"),
    CHRISTMAS("christmas"),
    SLIME_RAIN("slime_rain"),
    FROST_LEGION("frost_legion");

    private final String id;

    WorldEvent(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean isActive() {
        return this != NONE;
    }

    /** Translation key for the event's display name. */
    public String translationKey() {
        return "event.celestemod." + id;
    }

    public static Optional<WorldEvent> parse(String value) {
        if (value == null) {
            return Optional.empty();
        }

        // For example "Slime-Rain" becomes "slime_rain" and matches SLIME_RAIN; Locale.ROOT keeps
        // the lowercasing independent of the system locale.
        String normalized = value.toLowerCase(Locale.ROOT).replace('-', '_');
        if (normalized.equals("off") || normalized.equals("stop")) {
            return Optional.of(NONE);
        }

        for (WorldEvent event : values()) {
            if (event.id.equals(normalized)) {
                return Optional.of(event);
            }
        }

        // Unknown text yields empty rather than NONE, so callers of parse can tell an unrecognised
        // name from an explicit stop.
        return Optional.empty();
    }

    public static WorldEvent byId(String value) {
        return parse(value).orElse(NONE);
    }
}
