/*
 * Backs the NPC conversation screen with a slotless menu that carries a snapshot of shop data. On
 * the server it holds the interaction session and stops being valid once that session lapses. On
 * the client it is rebuilt by fromNetwork from the snapshot in the open packet and has no session.
 * Its only action is button 0, which has the server open the shop menu with a freshly computed
 * snapshot.
 */
package com.melnomex.celestemod.screen;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class NpcDialogueMenu extends AbstractContainerMenu {
    public static final int BUTTON_OPEN_SHOP = 0;

    private final NpcInteractionSession session;
    private final NpcShopOpeningData openingData;

    /**
     * With no session the snapshot falls back to the default shop id and entity id -1, and on the
     * server such a menu fails stillValid.
     */
    public NpcDialogueMenu(final int containerId, final Inventory inventory) {
        this(containerId, inventory, null);
    }

    public NpcDialogueMenu(final int containerId, final Inventory inventory, final NpcInteractionSession session) {
        this(containerId, inventory, session, NpcShopOpeningData.forPlayer(inventory.player, session));
    }

    private NpcDialogueMenu(
            final int containerId,
            final Inventory inventory,
            final NpcInteractionSession session,
            final NpcShopOpeningData openingData
    ) {
        super(ModMenuTypes.NPC_DIALOGUE.get(), containerId);
        this.session = session;
        this.openingData = openingData;
    }

    /**
     * Client-side construction: the session stays null and every shown value comes from the
     * buffer.
     */
    public static NpcDialogueMenu fromNetwork(final int containerId, final Inventory inventory, final RegistryFriendlyByteBuf buffer) {
        return new NpcDialogueMenu(containerId, inventory, null, NpcShopOpeningData.read(buffer));
    }

    /**
     * Meant as the buffer writer when the server opens this menu; it writes the same layout that
     * fromNetwork reads.
     */
    public static void writeOpeningData(final RegistryFriendlyByteBuf buffer, final Player player, final NpcInteractionSession interactionSession) {
        NpcShopOpeningData.forPlayer(player, interactionSession).write(buffer);
    }

    public String shopId() {
        return this.openingData.shopId();
    }

    public int npcEntityId() {
        return this.openingData.entityId();
    }

    @Override
    public boolean stillValid(final Player player) {
        // The client cannot check the session, so it always reports valid and leaves closing to
        // the server.
        return player.level().isClientSide() || this.session != null && this.session.isValid(player);
    }

    @Override
    public ItemStack quickMoveStack(final Player player, final int index) {
        // The menu has no slots, so shift-clicking never moves anything.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean clickMenuButton(final Player player, final int id) {
        // Ignores any other button id, any client-side call and any click after the session has
        // lapsed.
        if (id != BUTTON_OPEN_SHOP || !(player instanceof ServerPlayer serverPlayer) || !this.stillValid(player)) {
            return false;
        }
        // One snapshot feeds both the server-side shop menu and the packet buffer, so both sides
        // see the same day, night flag and eligibility.
        NpcShopOpeningData quote = NpcShopOpeningData.forPlayer(player, this.session);
        // The shop menu keeps the same session, so it stays open under the same player, distance
        // and liveness checks.
        serverPlayer.openMenu(new SimpleMenuProvider(
                (containerId, inventory, playerForContainer) -> new NpcShopMenu(containerId, inventory, this.session, quote),
                Component.translatable("screen.celestemod.shop")
        ), quote::write);
        return true;
    }
}
