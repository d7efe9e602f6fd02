/*
 * Uses the standard anvil repair menu, extended so that a single button switches back to the
 * six-slot crafting menu. It keeps the level access and craft title it was opened with. When it
 * reopens LeadAnvilMenu with them, the crafting screen can still tell which anvil variant it
 * belongs to.
 */
package com.melnomex.celestemod.screen;

import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;

public class LeadAnvilRepairMenu extends AnvilMenu {
    private final ContainerLevelAccess access;
    private final Component craftTitle;

    public LeadAnvilRepairMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        this(containerId, inventory, access, LeadAnvilMenu.CRAFT_TITLE);
    }

    public LeadAnvilRepairMenu(int containerId, Inventory inventory, ContainerLevelAccess access, Component craftTitle) {
        super(containerId, inventory, access);
        this.access = access;
        this.craftTitle = craftTitle;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Mirrors LeadAnvilMenu's repair button: only the server closes this menu and opens the
        // crafting menu, titled with the stored craft title. Both sides return true.
        if (id == LeadAnvilMenu.BUTTON_OPEN_CRAFT) {
            if (!player.level().isClientSide()) {
                player.closeContainer();
                player.openMenu(new SimpleMenuProvider(
                        (containerId, inventory, ignored) -> new LeadAnvilMenu(containerId, inventory, access, craftTitle),
                        craftTitle));
            }
            return true;
        }
        return super.clickMenuButton(player, id);
    }
}
