/*
 * Overwrites the display coordinates of the Celeste tab's advancements using a fixed table keyed
 * by advancement path. The table is built once; apply then walks the whole tree from the root and
 * moves every node whose id is in the table. Advancements from other namespaces, or not listed,
 * keep the coordinates they already had.
 */
package com.melnomex.celestemod.mechanics.advancement;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementNode;
import net.minecraft.resources.ResourceLocation;

/**
 * Places the advancements of the Celeste tab on fixed positions: each track gets its own row,
 * with the category in column 2 and its advancements in the columns after it.
 */
public final class CelesteAdvancementLayout
{
    /**
     * Built once when the class loads and immutable afterwards, so apply can be called repeatedly.
     */
    private static final Map<String, Position> POSITIONS = positions();

    private CelesteAdvancementLayout()
    {
    }

    /**
     * The tab is recognised only by its root id, celestemod:celeste.
     */
    public static boolean isCelesteTab(AdvancementNode root)
    {
        ResourceLocation id = root.holder().id();
        return "celestemod".equals(id.getNamespace()) && "celeste".equals(id.getPath());
    }

    /**
     * Trees for other tabs are left untouched.
     */
    public static void apply(AdvancementNode root)
    {
        if (isCelesteTab(root))
        {
            applyNode(root);
        }
    }

    private static void applyNode(AdvancementNode node)
    {
        ResourceLocation id = node.holder().id();
        // Ids from other namespaces are never looked up, even if their path matches a key.
        Position position = "celestemod".equals(id.getNamespace()) ? POSITIONS.get(id.getPath()) : null;
        if (position != null)
        {
            // Advancements without a display have nothing to move and are skipped.
            node.advancement().display().ifPresent(display -> display.setLocation(position.x(), position.y()));
        }
        // Recursion covers every descendant, so the call depth equals the tree's depth.
        node.children().forEach(CelesteAdvancementLayout::applyNode);
    }

    private static Map<String, Position> positions()
    {
        Map<String, Position> positions = new LinkedHashMap<>();
        // Row 1.5 lies halfway between rows 1 and 2, centring the root and first_step against the
        // four track rows 0 to 3.
        positions.put("celeste", new Position(0.0F, 1.5F));
        positions.put("first_step", new Position(1.0F, 1.5F));

        track(positions, "combat", 0.0F, List.of(
                "perfect_defense",
                "return_to_sender",
                "bone_breaker",
                "pretty_in_pink",
                "gelatinous_tour",
                "baby_shark",
                "like_a_boss",
                "until_death",
                "let_me_solo_him"));
        track(positions, "exploration", 1.0F, List.of(
                "wow_brilliant",
                "heartbreaker",
                "bottom_of_the_pit",
                "delicate_situation",
                "lucky",
                "in_orbit"));
        track(positions, "equipment", 2.0F, List.of(
                "prepared_adventurer",
                "matching_outfits",
                "heavy_metal",
                "a_complaint_to_make",
                "miner_to_fire",
                "star_power",
                "what_army"));
        track(positions, "collection", 3.0F, List.of(
                "rich_kid",
                "price_of_greed",
                "beyond_rare",
                "legendary_glow",
                "rarity_collector",
                "not_supposed_to_be_here"));

        // Map.copyOf drops the insertion order, and a path repeated in two tracks keeps only the
        // position from the later put.
        return Map.copyOf(positions);
    }

    private static void track(Map<String, Position> positions, String category, float row, List<String> ids)
    {
        // For example, equipment on row 2 places its category at (2, 2), prepared_adventurer at
        // (3, 2) and what_army, at index 6, at (9, 2).
        positions.put(category, new Position(2.0F, row));
        for (int index = 0; index < ids.size(); index++)
        {
            positions.put(ids.get(index), new Position(3.0F + index, row));
        }
    }

    /**
     * x is the column and y is the row, in the units passed to setLocation.
     */
    private record Position(float x, float y)
    {
    }
}
