package com.melnomex.celestemod.client.damage;

import com.melnomex.celestemod.network.DamageNumberPayload;

import java.util.ArrayDeque;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** Bounded, dimension-agnostic FIFO storage for client damage numbers. */
public final class DamageNumberBuffer {
    public static final int MAX_ENTRIES = 128;
    public static final int LIFETIME_TICKS = 24;

    private final ArrayDeque<Entry> entries = new ArrayDeque<>();

    /** Validates and releases an older entry when capacity would be exceeded. */
    public void add(DamageNumberPayload payload) {
        // Style 2 marks an immune hit, which is shown even without damage.
        if (!payload.isValid() || (payload.style() != 2 && payload.damage() <= 0.0)) {
            return;
        }
        // At capacity the oldest entry is evicted before adding, so the newest hit is always kept
        // and the size never exceeds MAX_ENTRIES.
        if (entries.size() == MAX_ENTRIES) entries.removeFirst();
        entries.addLast(new Entry(payload));
    }

    public void tick() {
        // Age is incremented before the test, so an entry is drawn at ages 0 to 23 and dropped on
        // its 24th tick.
        entries.removeIf(entry -> ++entry.age >= LIFETIME_TICKS);
    }

    public void clear() {
        entries.clear();
    }

    public int size() {
        return entries.size();
    }

    public Iterable<Entry> entries() {
        return entries;
    }

    /** Client view of one floating value; positions retain no server entity. */
    public static final class Entry {
        public final double x, y, z;
        public final net.minecraft.network.chat.Component text;
        private int age;

        private Entry(DamageNumberPayload payload) {
            x = payload.x();
            y = payload.y();
            z = payload.z();
            if (payload.style() == 2) {
                text = Component.translatable("tooltip.celestemod.damage_number.immune").withStyle(ChatFormatting.LIGHT_PURPLE);
                return;
            }
            // Near-whole values print with no decimals, e.g. 6.00003 shows "6" while 6.43 shows
            // "6.4"; Locale.ROOT keeps the separator a dot.
            String raw = Math.abs(payload.damage() - Math.rint(payload.damage())) < 0.0001
                    ? Long.toString(Math.round(payload.damage())) : String.format(Locale.ROOT, "%.1f", payload.damage());
            // Style 1 marks a critical hit.
            text = Component.literal(raw + (payload.style() == 1 ? "!" : ""))
                    .withStyle(payload.style() == 1 ? ChatFormatting.GOLD : ChatFormatting.WHITE);
        }

        /**
         * The text rises 0.025 blocks per tick, about 0.6 blocks over the whole lifetime.
         */
        public int age() { return age; }

        /** Upward displacement in blocks, interpolated between ticks. */
        public double rise(float partialTick) { return (age + partialTick) * 0.025; }

        /** Linear fade over the final third, clamped against partial-tick drift. */
        public float alpha(float partialTick) {
            // Alpha stays 1 until the last 8 ticks. At age 20 with partialTick 0 it is 4 / 8 =
            // 0.5.
            return Math.max(0.0f, Math.min(1.0f, ((LIFETIME_TICKS - age - partialTick) / 8.0f)));
        }
    }
}
