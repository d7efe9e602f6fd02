// Stand-in for Minecraft's AdvancementTab (not served by a registry): the members celestemod's mixin names. Keeps its scroll state; draws nothing.
package net.minecraft.client.gui.screens.advancements;

import net.minecraft.advancements.AdvancementNode;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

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

    public AdvancementTab(Minecraft minecraft, AdvancementsScreen screen, int index, AdvancementNode rootNode) {
        this.minecraft = minecraft;
        this.screen = screen;
        this.index = index;
        this.rootNode = rootNode;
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
