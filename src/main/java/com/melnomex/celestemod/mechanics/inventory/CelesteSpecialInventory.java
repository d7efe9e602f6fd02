/*
 * Manages a seven-slot side container for each player: slots 0-3 accept only coins and slots 4-6
 * only ammo, and canPlaceInSlot enforces this both in the container and during load. Picked-up
 * stacks pass through insertIntoSpecialInventory, which either hands coins to CoinEconomy or
 * merges the stack into slots. Weapons look up ammo with findAmmo, which prefers the side slots
 * over the main inventory, and report what they used through AmmoSelection or
 * markWeaponAmmoChanged. save and load serialize the slots, and load also moves items from an
 * older eleven-slot layout back into the main inventory.
 */
package com.melnomex.celestemod.mechanics.inventory;

import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.mechanics.currency.CoinEconomy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class CelesteSpecialInventory {
	public static final int COIN_SLOT_COUNT = 4;
	public static final int AMMO_SLOT_COUNT = 3;
	/**
	 * Ammo slots follow the coin slots, so ammo occupies indices 4 to 6.
	 */
	public static final int AMMO_SLOT_START = COIN_SLOT_COUNT;
	/**
	 * Older saves held 11 slots. load reads that many so slots 7 to 10 can be migrated out.
	 */
	private static final int LEGACY_SLOT_COUNT_WITH_ACCESSORIES = 11;
	public static final int SLOT_COUNT = COIN_SLOT_COUNT + AMMO_SLOT_COUNT;
	public static final int PANEL_X = 176;
	public static final int PANEL_Y = 8;
	public static final int SLOT_X_OFFSET = 4;
	public static final int SLOT_Y_OFFSET = 4;
	public static final int SLOT_SPACING = 18;
	public static final int PANEL_WIDTH = 43;
	public static final int PANEL_HEIGHT = 80;

	/**
	 * Fallback coin paths, checked only when a stack lacks the coins tag and its item belongs to
	 * the celestemod namespace.
	 */
	private static final Set<String> CELESTE_COIN_IDS = Set.of(
		"copper_coin",
		"silver_coin",
		"gold_coin",
		"platinum_coin"
	);

	public static final String SAVE_KEY = "CelesteSpecialInventory";

	private CelesteSpecialInventory() {
	}

	/**
	 * Builds a fresh empty container that places items by canPlaceInSlot and caps each stack at
	 * the item's own max stack size.
	 */
	public static Container create(Player owner) {
		return new SimpleContainer(SLOT_COUNT) {
			public int getMaxStackSize() {
				return 999;
			}

			@Override
			public int getMaxStackSize(ItemStack stack) {
				return stack.getMaxStackSize();
			}

			@Override
			public boolean canPlaceItem(int slot, ItemStack stack) {
				return canPlaceInSlot(slot, stack);
			}
		};
	}

	/**
	 * Empty stacks are allowed anywhere so any slot can be cleared. A slot outside 0..6 rejects
	 * every non-empty stack.
	 */
	public static boolean canPlaceInSlot(int slot, ItemStack stack) {
		if (stack.isEmpty()) {
			return true;
		}
		if (isCoinSlot(slot)) {
			return isCoin(stack);
		}
		return isAmmoSlot(slot) && isAmmo(stack);
	}

	public static boolean isCoin(ItemStack stack) {
		if (stack.isEmpty()) {
			return false;
		}
		if (stack.is(CelesteItemTags.COINS)) {
			return true;
		}

		// The registry lookup catches coin items that are missing from the tag.
		ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		return id != null && id.getNamespace().equals("celestemod") && CELESTE_COIN_IDS.contains(id.getPath());
	}

	public static boolean isAmmo(ItemStack stack) {
		return stack.is(CelesteItemTags.AMMO);
	}

	public static boolean isCoinSlot(int slot) {
		return slot >= 0 && slot < COIN_SLOT_COUNT;
	}

	public static boolean isAmmoSlot(int slot) {
		return slot >= AMMO_SLOT_START && slot < SLOT_COUNT;
	}

	/**
	 * Returns true if any part of the stack was taken. The stack is shrunk in place, so the caller
	 * keeps the remainder. A stack that is neither coin nor ammo, or a player without the side
	 * inventory, returns false and the stack is untouched.
	 */
	public static boolean insertIntoSpecialInventory(Player player, ItemStack stack) {
		if (stack.isEmpty() || !(player instanceof CelesteSpecialInventoryAccess access)) {
			return false;
		}

		if (isCoin(stack)) {
			// With auto conversion on, coins skip the slots entirely and the result comes straight
			// from CoinEconomy.
			if (ServerConfig.AUTO_COIN_CONVERSION.get()) {
				return CoinEconomy.absorbIncomingCoins(player, stack);
			}

			Container inventory = access.celestemod$getSpecialInventory();
			int originalCount = stack.getCount();
			insertIntoSlots(inventory, stack, 0, COIN_SLOT_COUNT);
			// A partial insert counts as success. For example, 64 coins with room for 10 leaves 54
			// in the stack and returns true.
			return stack.getCount() < originalCount;
		}

		Container inventory = access.celestemod$getSpecialInventory();
		if (isAmmo(stack)) {
			int startSlot = AMMO_SLOT_START;
			int endSlot = SLOT_COUNT;
			int originalCount = stack.getCount();
			insertIntoSlots(inventory, stack, startSlot, endSlot);
			return stack.getCount() < originalCount;
		}

		return false;
	}

	/**
	 * A match in the side ammo slots wins even when the main inventory also has one, so weapons
	 * drain those slots first. After that, only the main items list is scanned, in slot order.
	 */
	public static Optional<AmmoSelection> findAmmo(Player player, Predicate<ItemStack> predicate) {
		Optional<AmmoSelection> special = findSpecialAmmo(player, predicate);
		if (special.isPresent()) {
			return special;
		}

		for (int slot = 0; slot < player.getInventory().items.size(); slot++) {
			ItemStack stack = player.getInventory().getItem(slot);
			if (!stack.isEmpty() && predicate.test(stack)) {
				return Optional.of(new AmmoSelection(player.getInventory(), slot));
			}
		}

		return Optional.empty();
	}

	public static Optional<AmmoSelection> findSpecialAmmo(Player player, Predicate<ItemStack> predicate) {
		if (player instanceof CelesteSpecialInventoryAccess access) {
			Container specialInventory = access.celestemod$getSpecialInventory();
			for (int slot = AMMO_SLOT_START; slot < SLOT_COUNT; slot++) {
				ItemStack stack = specialInventory.getItem(slot);
				if (!stack.isEmpty() && predicate.test(stack)) {
					return Optional.of(new AmmoSelection(specialInventory, slot));
				}
			}
		}

		return Optional.empty();
	}

	/**
	 * The comparison is by reference: consumedStack must be the exact object held in a slot, such
	 * as one returned by AmmoSelection.stack(). The EMPTY singleton is rejected up front because
	 * empty slots may hold that same object. An emptied stack is replaced with EMPTY; otherwise
	 * the container is only marked changed.
	 */
	public static void markWeaponAmmoChanged(Player player, ItemStack consumedStack) {
		if (!(player instanceof CelesteSpecialInventoryAccess access) || consumedStack == ItemStack.EMPTY) {
			return;
		}

		Container inventory = access.celestemod$getSpecialInventory();
		for (int slot = AMMO_SLOT_START; slot < SLOT_COUNT; slot++) {
			if (inventory.getItem(slot) == consumedStack) {
				if (consumedStack.isEmpty()) {
					inventory.setItem(slot, ItemStack.EMPTY);
				} else {
					inventory.setChanged();
				}
				return;
			}
		}
	}

	/**
	 * Empties the three ammo slots and returns the non-empty stacks in slot order. setChanged is
	 * called once, and only if something was removed.
	 */
	public static List<ItemStack> takeAllAmmo(Player player) {
		if (!(player instanceof CelesteSpecialInventoryAccess access)) {
			return List.of();
		}

		Container inventory = access.celestemod$getSpecialInventory();
		List<ItemStack> removed = new ArrayList<>(AMMO_SLOT_COUNT);
		for (int slot = AMMO_SLOT_START; slot < SLOT_COUNT; slot++) {
			ItemStack stack = inventory.removeItemNoUpdate(slot);
			if (!stack.isEmpty()) {
				removed.add(stack);
			}
		}

		if (!removed.isEmpty()) {
			inventory.setChanged();
		}
		return removed;
	}

	/**
	 * Runs in two passes: it first tops up matching stacks, then fills empty slots, so merging
	 * always comes before starting new stacks. Each loop stops as soon as the incoming stack is
	 * empty.
	 */
	private static void insertIntoSlots(Container inventory, ItemStack stack, int startSlot, int endSlot) {
		for (int slot = startSlot; slot < endSlot && !stack.isEmpty(); slot++) {
			ItemStack stored = inventory.getItem(slot);
			if (stored.isEmpty() || !ItemStack.isSameItemSameComponents(stored, stack)) {
				continue;
			}

			// The limit is the smaller of the item cap and the container cap. For example, an item
			// capped at 64 with 60 already stored accepts 4 more.
			int limit = Math.min(stored.getMaxStackSize(), inventory.getMaxStackSize(stored));
			int toMove = Math.min(stack.getCount(), limit - stored.getCount());
			if (toMove > 0) {
				stored.grow(toMove);
				// Sets the item's pop animation timer, as vanilla pickup does.
				stored.setPopTime(5);
				stack.shrink(toMove);
				inventory.setChanged();
			}
		}

		for (int slot = startSlot; slot < endSlot && !stack.isEmpty(); slot++) {
			// canPlaceItem filters only this pass. The merge pass relies on the matching stored
			// item having already been allowed in that slot.
			if (inventory.getItem(slot).isEmpty() && inventory.canPlaceItem(slot, stack)) {
				int toMove = Math.min(stack.getCount(), inventory.getMaxStackSize(stack));
				ItemStack moved = stack.copyWithCount(toMove);
				moved.setPopTime(5);
				inventory.setItem(slot, moved);
				stack.shrink(toMove);
				inventory.setChanged();
			}
		}
	}

	/**
	 * Copies each slot as a fresh stack so the two containers never share stack objects. Target
	 * slots past the source's size are cleared, and the target needs at least SLOT_COUNT slots.
	 */
	public static void copy(Container source, Container target) {
		for (int slot = 0; slot < SLOT_COUNT; slot++) {
			if (slot >= source.getContainerSize()) {
				target.setItem(slot, ItemStack.EMPTY);
			} else {
				target.setItem(slot, source.getItem(slot).copy());
			}
		}
	}

	/**
	 * Adds exactly SLOT_COUNT entries to the given tag through ContainerHelper, which records each
	 * item's slot index.
	 */
	public static void save(Container inventory, CompoundTag tag, HolderLookup.Provider registries) {
		NonNullList<ItemStack> stacks = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
		for (int slot = 0; slot < SLOT_COUNT; slot++) {
			stacks.set(slot, inventory.getItem(slot));
		}
		ContainerHelper.saveAllItems(tag, stacks, registries);
	}

	/**
	 * Reads up to eleven slots so saves in the older layout still load. In slots 0..6, any stack
	 * the slot would not accept is set empty. Slots 7..10 then go to migrateLegacyAccessories.
	 */
	public static void load(Container inventory, CompoundTag tag, HolderLookup.Provider registries, Player owner) {
		NonNullList<ItemStack> stacks = NonNullList.withSize(LEGACY_SLOT_COUNT_WITH_ACCESSORIES, ItemStack.EMPTY);
		ContainerHelper.loadAllItems(tag, stacks, registries);
		for (int slot = 0; slot < SLOT_COUNT; slot++) {
			ItemStack stack = stacks.get(slot);
			inventory.setItem(slot, canPlaceInSlot(slot, stack) ? stack : ItemStack.EMPTY);
		}
		migrateLegacyAccessories(stacks, owner);
	}

	/**
	 * Each leftover stack goes into the owner's main inventory. Whatever add cannot place is
	 * dropped at the player. The copy leaves the loaded list unchanged.
	 */
	private static void migrateLegacyAccessories(NonNullList<ItemStack> stacks, Player owner) {
		for (int slot = SLOT_COUNT; slot < stacks.size(); slot++) {
			ItemStack stack = stacks.get(slot);
			if (stack.isEmpty()) {
				continue;
			}

			ItemStack migrated = stack.copy();
			if (!owner.getInventory().add(migrated)) {
				owner.drop(migrated, false);
			}
		}
	}

	/**
	 * Holds a slot reference rather than a stack, so stack() always reads the slot's current
	 * contents.
	 */
	public record AmmoSelection(Container container, int slot) {
		public ItemStack stack() {
			return this.container.getItem(this.slot);
		}

		public void consumeOne() {
			ItemStack stack = this.stack();
			if (stack.isEmpty()) {
				return;
			}

			stack.shrink(1);
			// Once the count reaches zero, EMPTY is written back so the slot holds the shared
			// empty stack. The container is then marked changed.
			this.container.setItem(this.slot, stack.isEmpty() ? ItemStack.EMPTY : stack);
			this.container.setChanged();
		}
	}
}
