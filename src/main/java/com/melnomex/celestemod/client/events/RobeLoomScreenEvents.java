/*
 * Adds two tabs above every vanilla loom screen: a banners tab constructed with true and with no
 * action, and a robes tab that sends a menu button click asking the server to switch to the robe
 * menu. Tab positions assume a centred 176 by 166 background.
 */
package com.melnomex.celestemod.client.events;

import com.melnomex.celestemod.screen.AnvilModeButton;
import com.melnomex.celestemod.screen.RobeLoomMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.LoomScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public final class RobeLoomScreenEvents {
    private RobeLoomScreenEvents() {}

    @SubscribeEvent
    public static void onLoomInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof LoomScreen screen)) return;
        int left = (screen.width - 176) / 2;
        // The tab row sits one button height above the top of the background.
        int top = (screen.height - 166) / 2 - AnvilModeButton.HEIGHT;

        // Inset 4 pixels from the left edge; the robes tab follows one button width to the right.
        event.addListener(new AnvilModeButton(left + 4, top, Component.translatable("container.celestemod.robe_loom.banners"), true, button -> {}));
        event.addListener(new AnvilModeButton(left + 4 + AnvilModeButton.WIDTH, top, Component.translatable("container.celestemod.robe_loom.robes"), false, button -> {
            Minecraft mc = Minecraft.getInstance();
            // Skipped if there is no player or game mode; the click targets the player's currently
            // open menu.
            if (mc.player != null && mc.gameMode != null) {
                mc.gameMode.handleInventoryButtonClick(mc.player.containerMenu.containerId, RobeLoomMenu.BUTTON_OPEN_ROBES);
            }
        }));
    }
}
