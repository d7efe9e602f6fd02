/*
 * Turns icon tokens into coloured tooltip text. A token with an entry in GLYPHS is replaced by its
 * private-use glyph and rendered in the stat icon font. Any other token is kept as literal text in
 * the default font with the same colour. The ChatFormatting overload only resolves a colour and
 * delegates to the integer overload.
 */
package com.melnomex.celestemod.mechanics.tooltip;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public final class TooltipStatIcons {
    /**
     * Glyph text is styled with this font id so the client draws it from that font rather than the
     * default one.
     */
    private static final ResourceLocation FONT =
            ResourceLocation.fromNamespaceAndPath("celestemod", "stat_icons");
    /** Maps icon tokens to private-use glyphs of the stat icon font. */
    private static final Map<String, String> GLYPHS = Map.ofEntries(
            Map.entry("⚔", "\ue000"),
            Map.entry("*", "\ue000"),
            Map.entry("➶", "\ue001"),
            Map.entry("✦", "\ue008"),
            Map.entry("✹", "\ue003"),
            Map.entry("⚡", "\ue004"),
            Map.entry("+", "\ue004"),
            Map.entry("◀", "\ue005"),
            Map.entry("<", "\ue005"),
            Map.entry("\uD83D\uDCA5", "\ue006"),
            Map.entry("P", "\ue006"),
            Map.entry("↔", "\ue007"),
            Map.entry("⏱", "\ue009"),
            Map.entry("T", "\ue009"),
            Map.entry("🐌", "\ue009"),
            Map.entry("➤", "\ue00a"),
            Map.entry("🛡", "\ue00b"),
            Map.entry("◆", "\ue00c"),
            Map.entry("⛏", "\ue00d"),
            Map.entry("M", "\ue00e"),
            Map.entry("\uD83D\uDD25", "\ue00f"),
            Map.entry("keycap", "\ue010"),
            Map.entry("mouse_right", "\ue011"),
            Map.entry("♥", "\ue012"),
            Map.entry("♡", "\ue012"),
            Map.entry("✚", "\ue012"),
            Map.entry("💀", "\ue013"),
            Map.entry("☠", "\ue013"),
            Map.entry("☣", "\ue013"),
            Map.entry("✖", "\ue013"),
            Map.entry("⚠", "\ue013"),
            Map.entry("♠", "\ue013"),
            Map.entry("♒", "\ue014"),
            Map.entry("\uD83D\uDD31", "\ue014"),
            Map.entry("\uD83D\uDC2C", "\ue014"),
            Map.entry("🍖", "\ue015"),
            Map.entry("🍗", "\ue015"),
            Map.entry("\uD83E\uDD40", "\ue016"),
            Map.entry("☾", "\ue017"),
            Map.entry("●", "\ue017"),
            Map.entry("👻", "\ue018"),
            Map.entry("☺", "\ue018"),
            Map.entry("◉", "\ue019"),
            Map.entry("◎", "\ue019"),
            Map.entry("♛", "\ue01a"),
            Map.entry("⚑", "\ue01b"),
            Map.entry("🌀", "\ue01c"),
            Map.entry("≋", "\ue01c"),
            Map.entry("🕸", "\ue01c"),
            Map.entry("🐛", "\ue01d"),
            Map.entry("★", "\ue002"),
            Map.entry("☀", "\ue01e"),
            Map.entry("❄", "\ue002"),
            Map.entry("↓", "\ue01f"),
            Map.entry("⇅", "\ue01f"),
            Map.entry("⚒", "\ue00d"),
            Map.entry("⛓", "\ue00d"),
            Map.entry("↑", "\ue00a"),
            Map.entry("⇧", "\ue00a"),
            Map.entry("↥", "\ue00a"),
            Map.entry("⌛", "\ue009"),
            Map.entry("◈", "\ue008"),
            Map.entry("∞", "\ue008"),
            Map.entry("➹", "\ue001"),
            Map.entry("physical_damage", "\ue027"),
            Map.entry("magic_damage", "\ue020"),
            Map.entry("magic_critical", "\ue021"),
            Map.entry("summon_damage", "\ue026"),
            Map.entry("max_mana", "\ue022"),
            Map.entry("mana_regen", "\ue024"),
            Map.entry("mana_cost", "\ue023"),
            Map.entry("mana_reduction", "\ue025"),
            Map.entry("all_damage", "\ue003")
    );

    private TooltipStatIcons() {
    }

    public static MutableComponent component(String source, ChatFormatting color) {
        // Formatting codes without a colour return null from getColor, so they fall back to white
        // (0xFFFFFF).
        return component(source, color.getColor() == null ? 0xFFFFFF : color.getColor());
    }

    public static MutableComponent component(String source, int color) {
        MutableComponent converted = Component.empty();
        // Lookup is by exact string, so a token must match a key character for character,
        // including multi-character names such as "physical_damage".
        String glyph = GLYPHS.get(source);
        if (glyph == null) {
            // Unknown tokens remain visible, but only the known stat icons use the font.
            return converted.append(Component.literal(source).withStyle(style -> style.withColor(color)));
        }
        // The colour is set together with the font, so the glyph follows the caller's tint as
        // plain text does.
        return converted.append(Component.literal(glyph)
                .withStyle(style -> style.withFont(FONT).withColor(color)));
    }
}
