/*
 * Tracks the local player's parry lifecycle in static fields. A request sets pending, a confirmed
 * start moves to preparing, success sets the reaction flag, and interrupt or close winds these
 * flags back down. On request and on confirmation it snapshots the selected slot and both hand
 * items, so startConfirmed can reject a start when the held items changed in between. bind ties
 * all state to one player and level object and wipes it when either differs.
 */
package com.melnomex.celestemod.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

/** Client-only parry state. */
public final class ClientParryState {
    private static AbstractClientPlayer owner;
    private static ClientLevel level;
    private static ItemStack mainHand = ItemStack.EMPTY;
    private static ItemStack offHand = ItemStack.EMPTY;
    private static int slot = -1;
    private static boolean pending;
    private static boolean preparing;
    private static boolean suppressed;
    private static boolean reaction;

    private ClientParryState() {
    }

    /** Binds the state to the current player and level, clearing it when either changes. */
    public static boolean bind(AbstractClientPlayer player, ClientLevel currentLevel) {
        // Compares by reference, so any other player or level object resets the state and returns
        // true.
        if (owner == player && level == currentLevel) return false;
        clear();
        owner = player;
        level = currentLevel;
        return true;
    }

    /**
     * Only true when no parry is pending, preparing or suppressed, so a new request cannot overlap
     * one still in progress.
     */
    public static boolean canRequest() {
        return !pending && !preparing && !suppressed;
    }

    public static void requested(AbstractClientPlayer player, ClientLevel currentLevel) {
        // A request starts fresh: it clears suppression and any leftover reaction, then records
        // the items the request was made with.
        bind(player, currentLevel);
        pending = true;
        preparing = false;
        suppressed = false;
        reaction = false;
        snapshot(player);
    }

    public static boolean startConfirmed(AbstractClientPlayer player, ClientLevel currentLevel) {
        bind(player, currentLevel);
        // A start is rejected once interrupted; with a request pending, the current items must
        // also match the request snapshot. With nothing pending, no item check is made.
        boolean valid = !suppressed && (!pending || !itemChanged(player));
        if (valid) {
            pending = false;
            preparing = true;
            snapshot(player);
        }
        return valid;
    }

    public static void success() {
        // The items are re-snapshotted only when nothing is in progress, so the reaction phase
        // compares against the items held at success time; otherwise the earlier snapshot stays.
        if (owner != null && !pending && !preparing && !suppressed) snapshot(owner);
        pending = false;
        reaction = !suppressed;
    }

    public static boolean canPlayReaction() {
        return !suppressed;
    }

    public static boolean interrupt() {
        // Returns false if already suppressed or nothing is active; pending is left set, so
        // canRequest stays false until closed runs.
        if (suppressed || (!pending && !preparing && !reaction)) return false;
        suppressed = true;
        preparing = false;
        reaction = false;
        return true;
    }

    /** Closes the parry window; a cancelled close also drops the pending reaction. */
    public static void closed(boolean cancelled) {
        // Clearing suppression here is what lets canRequest succeed again; a normal close keeps
        // reaction, so needsItemCheck stays true for it.
        pending = false;
        preparing = false;
        suppressed = false;
        if (cancelled) reaction = false;
    }

    public static boolean needsItemCheck() {
        return pending || preparing || reaction;
    }

    public static boolean itemChanged(AbstractClientPlayer player) {
        // A null inventory counts as slot -1, matching what snapshot stores in that case.
        int selected = player.getInventory() == null ? -1 : player.getInventory().selected;
        // Switching the selected slot counts as a change even when the same item sits in both
        // slots.
        return selected != slot
                || !ItemStack.isSameItemSameComponents(mainHand, snapshot(player.getMainHandItem()))
                || !ItemStack.isSameItemSameComponents(offHand, snapshot(player.getOffhandItem()));
    }

    private static void snapshot(AbstractClientPlayer player) {
        slot = player.getInventory() == null ? -1 : player.getInventory().selected;
        mainHand = snapshot(player.getMainHandItem());
        offHand = snapshot(player.getOffhandItem());
    }

    private static ItemStack snapshot(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return ItemStack.EMPTY;
        // Count is forced to 1 and damage is removed, so changes in stack size or durability alone
        // never count as an item change.
        ItemStack copy = stack.copyWithCount(1);
        copy.remove(DataComponents.DAMAGE);
        return copy;
    }

    public static void clear() {
        owner = null;
        level = null;
        mainHand = offHand = ItemStack.EMPTY;
        slot = -1;
        reaction = false;
        suppressed = false;
        preparing = false;
        pending = false;
    }
}
