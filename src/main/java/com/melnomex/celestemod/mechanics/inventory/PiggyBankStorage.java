/*
 * Provides a 27-slot coin-only container backed by the player's persistent data. On the server,
 * open loads the saved stacks into a fresh container and registers a listener that writes every
 * slot back on each change, so edits persist without a separate save call. On the client, open
 * returns an empty container. copy carries the saved tag from one player object to its
 * replacement.
 */
package com.melnomex.celestemod.mechanics.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class PiggyBankStorage {
	public static final int SLOT_COUNT = 27;
	public static final String SAVE_KEY = "CelestePiggyBank";

	private PiggyBankStorage() {
	}

	public static SimpleContainer createClientContainer() {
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
				return stack.isEmpty() || CelesteSpecialInventory.isCoin(stack);
			}

			@Override
			public ItemStack removeItemNoUpdate(int slot) {
				ItemStack removed = super.removeItemNoUpdate(slot);
				if (!removed.isEmpty()) {
					setChanged();
				}
				return removed;
			}
		};
	}

	public static Container open(Player owner) {
		SimpleContainer contents = createClientContainer();
		if (owner.level().isClientSide()) {
			return contents;
		}

		NonNullList<ItemStack> stacks = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
		// getCompound yields an empty tag when nothing is saved, which leaves all 27 slots empty.
		ContainerHelper.loadAllItems(owner.getPersistentData().getCompound(SAVE_KEY), stacks, owner.registryAccess());
		for (int slot = 0; slot < SLOT_COUNT; slot++) {
			contents.setItem(slot, stacks.get(slot));
		}
		// The listener is added after filling, so the initial setItem calls do not trigger saves.
		contents.addListener(container -> save(owner, container));
		return contents;
	}

	private static void save(Player owner, Container contents) {
		NonNullList<ItemStack> stacks = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
		for (int slot = 0; slot < SLOT_COUNT; slot++) {
			stacks.set(slot, contents.getItem(slot));
		}

		CompoundTag saved = new CompoundTag();
		ContainerHelper.saveAllItems(saved, stacks, owner.registryAccess());
		owner.getPersistentData().put(SAVE_KEY, saved);
	}

	public static void copy(Player original, Player replacement) {
		// Nothing is written when the original has no saved bank, so the replacement's data stays
		// as it is. The tag is copied so the two players never share it.
		if (original.getPersistentData().contains(SAVE_KEY)) {
			replacement.getPersistentData().put(SAVE_KEY, original.getPersistentData().getCompound(SAVE_KEY).copy());
		}
	}
}
