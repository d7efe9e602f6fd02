/*
 * Stores per-player copper amounts that are owed, as world saved data that is written to disk with
 * the world. get always uses the overworld's data storage, so every dimension shares one instance.
 * credit adds to a player's total and complete removes it, and both mark the data dirty so the
 * next save includes the change.
 */
package com.melnomex.celestemod.mechanics.currency;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class PendingDeathCoins extends SavedData {
	private static final String DATA_NAME = "celestemod_pending_death_coins";
	private static final Factory<PendingDeathCoins> FACTORY = new Factory<>(PendingDeathCoins::new, PendingDeathCoins::load);
	private final Map<UUID, Long> credits = new HashMap<>();

	public static PendingDeathCoins get(ServerLevel level) {
		return level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
	}

	public long pending(UUID playerId) {
		return credits.getOrDefault(playerId, 0L);
	}

	public void credit(UUID playerId, long amount) {
		if (amount <= 0L) return;
		long current = pending(playerId);
		// Saturates instead of overflowing. For example, a current total of Long.MAX_VALUE - 5
		// plus a credit of 10 is stored as Long.MAX_VALUE.
		credits.put(playerId, amount > Long.MAX_VALUE - current ? Long.MAX_VALUE : current + amount);
		setDirty();
	}

	public void complete(UUID playerId) {
		// Marks the data dirty only when an entry was actually removed.
		if (credits.remove(playerId) != null) setDirty();
	}

	@Override public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		ListTag entries = new ListTag();
		credits.forEach((playerId, value) -> {
			CompoundTag entry = new CompoundTag();
			entry.putUUID("Player", playerId);
			entry.putLong("Value", value);
			entries.add(entry);
		});
		tag.put("Credits", entries);
		return tag;
	}

	public static PendingDeathCoins load(CompoundTag tag, HolderLookup.Provider registries) {
		PendingDeathCoins data = new PendingDeathCoins();
		ListTag entries = tag.getList("Credits", Tag.TAG_COMPOUND);
		for (int i = 0; i < entries.size(); i++) {
			CompoundTag entry = entries.getCompound(i);
			// Skips entries without a player UUID or with a value that is not positive, matching
			// credit, which never stores those.
			if (entry.hasUUID("Player") && entry.getLong("Value") > 0L) {
				data.credits.put(entry.getUUID("Player"), entry.getLong("Value"));
			}
		}
		return data;
	}
}
