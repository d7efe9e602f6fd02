/*
 * Treats a player's coins as one long value in copper units, kept in the special inventory's coin
 * slots first and the main inventory after. Each public method that changes coins takes a snapshot
 * first. It then pulls every coin out of both inventories into a single total and writes that
 * total back as the fewest stacks, largest coin first. If any stack cannot be placed, the snapshot
 * is restored and the method returns false. Dropped item entities can also be valued and stripped
 * of coins.
 */
package com.melnomex.celestemod.mechanics.currency;

import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventory;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventoryAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class CoinEconomy {
    public static final int COPPER_PER_SILVER = 100;
    public static final int SILVER_PER_GOLD = 100;
    public static final int GOLD_PER_PLATINUM = 100;

    public static final long COPPER_VALUE = 1L;
    /**
     * Each cast happens before its multiply, so the chain is computed in long: silver is 100, gold
     * 10,000 and platinum 1,000,000 copper.
     */
    public static final long SILVER_VALUE = (long)COPPER_PER_SILVER * COPPER_VALUE;
    public static final long GOLD_VALUE = (long)SILVER_PER_GOLD * SILVER_VALUE;
    public static final long PLATINUM_VALUE = (long)GOLD_PER_PLATINUM * GOLD_VALUE;

    /**
     * The order must stay highest value first, because toStacks splits totals greedily in this
     * order. The third field only caps how many coins go into one stack from toStacks. Placement
     * can still split a stack further by the item's or the container's own limit.
     */
    private static final List<CoinType> TYPES_DESCENDING = List.of(
        new CoinType(ModItems.PLATINUM_COIN, PLATINUM_VALUE, 999),
        new CoinType(ModItems.GOLD_COIN, GOLD_VALUE, 100),
        new CoinType(ModItems.SILVER_COIN, SILVER_VALUE, 100),
        new CoinType(ModItems.COPPER_COIN, COPPER_VALUE, 100)
    );

    private CoinEconomy() {
    }

    public static boolean isCoin(ItemStack stack) {
        // The empty check runs first, so an empty stack of a coin item never counts as a coin.
        return !stack.isEmpty() && typeFor(stack) != null;
    }

    /**
     * On success the incoming stack is emptied in place so the caller sees it consumed; on failure
     * it is left untouched. Example: 150 copper held plus 60 incoming silver gives 6,150, stored
     * as 61 silver and 50 copper.
     */
    public static boolean absorbIncomingCoins(Player player, ItemStack incoming) {
        if (!isCoin(incoming)) {
            return false;
        }
        CoinSnapshot snapshot = CoinSnapshot.capture(player);
        long total = takePlayerCoins(player) + valueOf(incoming);
        if (!storePlayerCoins(player, total)) {
            snapshot.restore(player);
            return false;
        }
        incoming.setCount(0);
        return true;
    }

    /**
     * Re-packs existing coins without changing their total; for example, 250 loose copper becomes
     * 2 silver and 50 copper.
     */
    public static boolean normalizePlayerCoins(Player player) {
        CoinSnapshot snapshot = CoinSnapshot.capture(player);
        long total = takePlayerCoins(player);
        if (!storePlayerCoins(player, total)) {
            snapshot.restore(player);
            return false;
        }
        return true;
    }

    /**
     * Throws away whatever coins are held. A negative value is clamped to zero, which leaves the
     * player with no coins.
     */
    public static boolean replacePlayerCoins(Player player, long value) {
        CoinSnapshot snapshot = CoinSnapshot.capture(player);
        takePlayerCoins(player);
        if (!storePlayerCoins(player, Math.max(0L, value))) {
            snapshot.restore(player);
            return false;
        }
        player.getInventory().setChanged();
        return true;
    }

    /**
     * A zero or negative amount succeeds without touching any inventory. Example: holding 1,050
     * and spending 75 stores 975, which is 9 silver and 75 copper.
     */
    public static boolean trySpendPlayerCoins(Player player, long amount) {
        long value = Math.max(0L, amount);
        if (value == 0L) {
            return true;
        }
        CoinSnapshot snapshot = CoinSnapshot.capture(player);
        long total = takePlayerCoins(player);
        if (total < value) {
            snapshot.restore(player);
            return false;
        }
        if (!storePlayerCoins(player, total - value)) {
            snapshot.restore(player);
            return false;
        }
        player.getInventory().setChanged();
        return true;
    }

    /**
     * Only reads stacks and never removes them. Only the first COIN_SLOT_COUNT slots of the
     * special inventory are counted.
     */
    public static long getPlayerCoinValue(Player player) {
        long value = 0L;
        Inventory vanilla = player.getInventory();
        for (int i = 0; i < vanilla.getContainerSize(); i++) {
            ItemStack stack = vanilla.getItem(i);
            if (isCoin(stack)) {
                value += valueOf(stack);
            }
        }
        if (player instanceof CelesteSpecialInventoryAccess access) {
            Container special = access.celestemod$getSpecialInventory();
            for (int i = 0; i < CelesteSpecialInventory.COIN_SLOT_COUNT; i++) {
                ItemStack stack = special.getItem(i);
                if (isCoin(stack)) {
                    value += valueOf(stack);
                }
            }
        }
        return value;
    }

    /**
     * Empties only the coin slots, and calls setChanged even when none held coins. Returns 0 for a
     * player without the special inventory.
     */
    public static long takeSpecialCoins(Player player) {
        if (player instanceof CelesteSpecialInventoryAccess access) {
            long value = 0L;
            Container special = access.celestemod$getSpecialInventory();
            for (int i = 0; i < CelesteSpecialInventory.COIN_SLOT_COUNT; i++) {
                ItemStack stack = special.getItem(i);
                if (isCoin(stack)) {
                    value += valueOf(stack);
                    special.setItem(i, ItemStack.EMPTY);
                }
            }
            special.setChanged();
            return value;
        }
        return 0L;
    }

    public static long valueOfDrops(Collection<ItemEntity> drops) {
        long value = 0L;
        for (ItemEntity drop : drops) {
            ItemStack stack = drop.getItem();
            if (isCoin(stack)) {
                value += valueOf(stack);
            }
        }
        return value;
    }

    /**
     * removeIf changes the given collection, so it must be mutable.
     */
    public static void removeCoinDrops(Collection<ItemEntity> drops) {
        drops.removeIf(drop -> isCoin(drop.getItem()));
    }

    /**
     * Because each remainder is below the next higher coin's value, gold, silver and copper counts
     * always stay under 100; only platinum can reach the 999 cap and split. Example: 1,234,567
     * gives 1 platinum, 23 gold, 45 silver and 67 copper.
     */
    public static List<ItemStack> toStacks(long totalValue) {
        long remaining = Math.max(0L, totalValue);
        List<ItemStack> stacks = new ArrayList<>();
        for (CoinType type : TYPES_DESCENDING) {
            long count = remaining / type.value();
            remaining %= type.value();
            while (count > 0L) {
                int amount = (int)Math.min(count, type.maxStackSize());
                stacks.add(new ItemStack(type.item().get(), amount));
                count -= amount;
            }
        }
        return stacks;
    }

    /**
     * Clears coins from the main inventory before the special slots and returns their combined
     * value. Callers rely on both being empty before storePlayerCoins writes the new total back.
     */
    private static long takePlayerCoins(Player player) {
        long value = takeInventoryCoins(player.getInventory());
        value += takeSpecialCoins(player);
        return value;
    }

    private static long takeInventoryCoins(Inventory inventory) {
        long value = 0L;
        boolean changed = false;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (isCoin(stack)) {
                value += valueOf(stack);
                inventory.setItem(i, ItemStack.EMPTY);
                changed = true;
            }
        }
        if (changed) {
            inventory.setChanged();
        }
        return value;
    }

    /**
     * placeInSpecialCoins shrinks the stack it places, so placeInInventory only gets the leftover.
     * A failure returns at once and leaves earlier stacks in place; every caller undoes them with
     * its snapshot.
     */
    private static boolean storePlayerCoins(Player player, long totalValue) {
        for (ItemStack stack : toStacks(totalValue)) {
            if (!placeInSpecialCoins(player, stack) && !placeInInventory(player.getInventory(), stack)) {
                return false;
            }
        }
        return true;
    }

    private static boolean placeInSpecialCoins(Player player, ItemStack stack) {
        if (player instanceof CelesteSpecialInventoryAccess access) {
            Container special = access.celestemod$getSpecialInventory();
            return placeInContainer(special, stack, 0, CelesteSpecialInventory.COIN_SLOT_COUNT);
        }
        return false;
    }

    /**
     * Only the main item list is filled, though takeInventoryCoins clears every slot of the
     * container.
     */
    private static boolean placeInInventory(Inventory inventory, ItemStack stack) {
        return placeInContainer(inventory, stack, 0, inventory.items.size());
    }

    /**
     * Two passes: first top up matching stacks, then fill empty slots, so coins merge before they
     * take new slots. The stack passed in is shrunk in place, and true means all of it fit.
     */
    private static boolean placeInContainer(Container inventory, ItemStack stack, int start, int end) {
        for (int i = start; i < end && !stack.isEmpty(); i++) {
            ItemStack existing = inventory.getItem(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                int limit = Math.min(existing.getMaxStackSize(), inventory.getMaxStackSize(existing));
                // The moved > 0 check skips stacks that are already at or over the limit, where
                // this difference is zero or negative.
                int moved = Math.min(stack.getCount(), limit - existing.getCount());
                if (moved > 0) {
                    existing.grow(moved);
                    // A pop time of 5 gives the slot the short pickup bounce animation.
                    existing.setPopTime(5);
                    stack.shrink(moved);
                    inventory.setChanged();
                }
            }
        }

        for (int i = start; i < end && !stack.isEmpty(); i++) {
            if (inventory.getItem(i).isEmpty() && inventory.canPlaceItem(i, stack)) {
                int limit = Math.min(stack.getMaxStackSize(), inventory.getMaxStackSize(stack));
                int moved = Math.min(stack.getCount(), limit);
                // The copy keeps the inserted stack separate from the source, which keeps
                // shrinking.
                ItemStack insert = stack.copyWithCount(moved);
                insert.setPopTime(5);
                inventory.setItem(i, insert);
                stack.shrink(moved);
                inventory.setChanged();
            }
        }
        return stack.isEmpty();
    }

    private static long valueOf(ItemStack stack) {
        CoinType type = typeFor(stack);
        // The value is multiplied by the count in long arithmetic. An item that is not a coin is
        // worth 0.
        return type == null ? 0L : type.value() * stack.getCount();
    }

    private static CoinType typeFor(ItemStack stack) {
        for (CoinType type : TYPES_DESCENDING) {
            // The item supplier is resolved again on every check.
            if (stack.is(type.item().get())) {
                return type;
            }
        }
        return null;
    }

    private record CoinType(Supplier<? extends Item> item, long value, int maxStackSize) {
    }

    /**
     * Captures every special slot, not just the coin slots, and every main inventory slot, so a
     * restore reverts both inventories fully.
     */
    private record CoinSnapshot(List<ItemStack> inventoryStacks, List<ItemStack> specialStacks) {
        private static CoinSnapshot capture(Player player) {
            List<ItemStack> inventoryStacks = new ArrayList<>();
            Inventory inventory = player.getInventory();
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                inventoryStacks.add(inventory.getItem(i).copy());
            }

            List<ItemStack> specialStacks = new ArrayList<>();
            if (player instanceof CelesteSpecialInventoryAccess access) {
                Container special = access.celestemod$getSpecialInventory();
                for (int i = 0; i < CelesteSpecialInventory.SLOT_COUNT; i++) {
                    specialStacks.add(special.getItem(i).copy());
                }
            }
            return new CoinSnapshot(inventoryStacks, specialStacks);
        }

        private void restore(Player player) {
            Inventory inventory = player.getInventory();
            for (int i = 0; i < Math.min(inventory.getContainerSize(), inventoryStacks.size()); i++) {
                // Writes fresh copies, so the snapshot stays unchanged and could be restored
                // again. The min bound stops a size mismatch from reading past the list.
                inventory.setItem(i, inventoryStacks.get(i).copy());
            }
            inventory.setChanged();

            if (player instanceof CelesteSpecialInventoryAccess access) {
                Container special = access.celestemod$getSpecialInventory();
                for (int i = 0; i < Math.min(CelesteSpecialInventory.SLOT_COUNT, specialStacks.size()); i++) {
                    special.setItem(i, specialStacks.get(i).copy());
                }
                special.setChanged();
            }
        }
    }
}
