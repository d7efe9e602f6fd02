/*
 * Adds two mode tabs above the vanilla anvil screen when it opens as the lead anvil's repair view,
 * which is recognized by the title's translation key. The craft tab sends a menu button click so
 * the server can switch the station to crafting. The repair tab, constructed with true, has an
 * empty action.
 */
package com.melnomex.celestemod.client.events;

import com.melnomex.celestemod.screen.AnvilModeButton;
import com.melnomex.celestemod.screen.LeadAnvilMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public class LeadAnvilScreenEvents {

    /**
     * Size of the vanilla anvil background, used to centre the tab row over it in the same way the
     * screen centres its background.
     */
    private static final int VANILLA_ANVIL_WIDTH = 176;
    private static final int VANILLA_ANVIL_HEIGHT = 166;

    @SubscribeEvent
    public static void onLeadAnvilRepairInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        if (!(screen instanceof AnvilScreen) || !isLeadAnvilRepair(screen)) {
            return;
        }

        int left = (screen.width - VANILLA_ANVIL_WIDTH) / 2;
        int top = (screen.height - VANILLA_ANVIL_HEIGHT) / 2;
        // Places the tabs directly above the background, one button height higher.
        int tabTop = top - AnvilModeButton.HEIGHT;

        // Button id 201 asks the server to switch this station to its crafting mode.
        event.addListener(new AnvilModeButton(left, tabTop, Component.translatable("container.celestemod.lead_anvil.craft"), false,
                btn -> {
                    Minecraft mc = Minecraft.getInstance();
                    // Does nothing if there is no game mode or player; the click targets whatever
                    // menu the player currently has open.
                    if (mc.gameMode != null && mc.player != null) {
                        mc.gameMode.handleInventoryButtonClick(mc.player.containerMenu.containerId, LeadAnvilMenu.BUTTON_OPEN_CRAFT);
                    }
                }));
        // Placed one button width to the right of the craft tab.
        event.addListener(new AnvilModeButton(left + AnvilModeButton.WIDTH, tabTop, Component.translatable("container.celestemod.lead_anvil.repair"), true,
                btn -> { }));
    }

    /**
     * Only a translatable title with exactly this key counts; a literal title or one with any
     * other key fails the check.
     */
    private static boolean isLeadAnvilRepair(Screen screen) {
        return screen.getTitle().getContents() instanceof TranslatableContents contents
                && "container.celestemod.lead_anvil.repair_title".equals(contents.getKey());
    }
}
