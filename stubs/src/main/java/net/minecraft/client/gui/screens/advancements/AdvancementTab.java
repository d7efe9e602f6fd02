// Stand-in for Minecraft's AdvancementTab (not served by a registry): the members celestemod's mixin names. Keeps its scroll state and its widgets' bounds; draws each widget's icon.
package net.minecraft.client.gui.screens.advancements;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Stores advancement nodes, not widgets, and drawContents draws only each node's item icon at its
 * scrolled position. Minecraft's tab also draws the background tiles, the connecting lines and the
 * widget frames.
 */
public class AdvancementTab {
    private final Minecraft minecraft;
    private final AdvancementsScreen screen;
    private final int index;
    private final AdvancementNode rootNode;
    private double scrollX;
    private double scrollY;
    private int minX = Integer.MAX_VALUE;
    private int minY = Integer.MAX_VALUE;
    private int maxX = Integer.MIN_VALUE;
    private int maxY = Integer.MIN_VALUE;
    private boolean centered;
    private final List<AdvancementNode> widgets = new ArrayList<>();

    public AdvancementTab(Minecraft minecraft, AdvancementsScreen screen, int index, AdvancementNode rootNode) {
        this.minecraft = minecraft;
        this.screen = screen;
        this.index = index;
        this.rootNode = rootNode;
    }

    public static AdvancementTab create(Minecraft minecraft, AdvancementsScreen screen, int index, AdvancementNode rootNode) {
        if (rootNode.advancement().display().isEmpty()) {
            return null;
        }
        AdvancementTab tab = new AdvancementTab(minecraft, screen, index, rootNode);
        tab.addAdvancement(rootNode);
        return tab;
    }

    /** Adds a widget at (display x * 28, display y * 27), widening the content bounds by its 28 x 27 size. */
    public void addAdvancement(AdvancementNode node) {
        node.advancement().display().ifPresent(display -> {
            widgets.add(node);
            int x = Mth.floor(display.getX() * 28.0F);
            int y = Mth.floor(display.getY() * 27.0F);
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x + 28);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y + 27);
        });
    }

    public AdvancementNode getRootNode() {
        return rootNode;
    }

    public void drawContents(GuiGraphics guiGraphics, int x, int y) {
        if (!centered) {
            this.scrollX = 117 - (maxX + minX) / 2.0D;
            this.scrollY = 56 - (maxY + minY) / 2.0D;
            this.centered = true;
        }
        int left = x + Mth.floor(scrollX);
        int top = y + Mth.floor(scrollY);
        for (AdvancementNode node : widgets) {
            DisplayInfo display = node.advancement().display().orElseThrow();
            guiGraphics.renderFakeItem(display.getIcon(), left + Mth.floor(display.getX() * 28.0F) + 8, top + Mth.floor(display.getY() * 27.0F) + 5);
        }
    }

    public void scroll(double dragX, double dragY) {
        if (maxX - minX > 234) {
            this.scrollX = Mth.clamp(scrollX + dragX, -(double) (maxX - 234), 0.0D);
        }
        if (maxY - minY > 113) {
            this.scrollY = Mth.clamp(scrollY + dragY, -(double) (maxY - 113), 0.0D);
        }
    }
}
