// Stand-in for Minecraft's AdvancementsScreen (not served by a registry): the members celestemod's mixin names.
package net.minecraft.client.gui.screens.advancements;

import net.minecraft.advancements.AdvancementNode;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AdvancementsScreen extends Screen {
    private AdvancementTab selectedTab;
    private boolean isScrolling;

    public AdvancementsScreen() {
        super(Component.translatable("gui.advancements"));
    }

    /** A root sent by the server: its tab (selected if it is the first) gets the root and, as ClientAdvancements would add them, every task under it. */
    public void onAddAdvancementRoot(AdvancementNode root) {
        // Every tab gets index 0 and is kept only if it becomes the selected one, so only the
        // first root with a display is ever shown. Minecraft gives each root tab the next index
        // and stores it, and tasks arrive through onAddAdvancementTask.
        AdvancementTab tab = AdvancementTab.create(Minecraft.getInstance(), this, 0, root);
        if (tab == null) {
            return;
        }
        if (selectedTab == null) {
            selectedTab = tab;
        }
        addTasks(tab, root);
    }

    private static void addTasks(AdvancementTab tab, AdvancementNode node) {
        for (AdvancementNode child : node.children()) {
            tab.addAdvancement(child);
            addTasks(tab, child);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button != 0) {
            this.isScrolling = false;
            return false;
        }
        if (selectedTab != null) {
            this.isScrolling = true;
            selectedTab.scroll(dragX, dragY);
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (selectedTab != null) {
            selectedTab.scroll(scrollX * 16.0D, scrollY * 16.0D);
            return true;
        }
        return false;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        if (selectedTab != null) {
            selectedTab.drawContents(guiGraphics, (width - 252) / 2 + 9, (height - 140) / 2 + 18);
        }
    }
}
