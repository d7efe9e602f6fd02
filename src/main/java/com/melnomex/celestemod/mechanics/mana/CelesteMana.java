/*
 * Tracks each player's current mana against a maximum, keeping the value in a ManaData reached
 * through the player, with the server as the only side that changes it on its own. Server-side
 * changes (set, add, spend, clamp, tick) update ManaData.current and call sync, which sends a
 * ManaSyncPayload to the owner; receiveSync applies that payload on the client. A NaN current
 * means the value is not known yet: get resolves it to the maximum once the grace counter, started
 * by load or copy, has reached zero. save, load and copy carry the value, the regeneration delay
 * and the administrative maximum across saving and respawn.
 */
package com.melnomex.celestemod.mechanics.mana;

import com.melnomex.celestemod.internal.events.IntegrationEvents;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.network.ManaSyncPayload;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

public final class CelesteMana {
    public static final String SAVE_KEY = "CelesteMana";
    /**
     * Ticks that regeneration is held off after a spend; load also uses it as the upper bound for
     * a saved delay.
     */
    public static final int REGENERATION_PAUSE_TICKS = 30;
    public static final float REGENERATION_PER_TICK = 0.5F;
    /**
     * Ticks between routine syncs while mana changes; tick skips this wait when regeneration
     * reaches the maximum.
     */
    public static final int REGENERATION_SYNC_INTERVAL = 5;
    /**
     * Ticks after load or copy during which set, spend, clamp and crystal use are refused and tick
     * only counts down.
     */
    public static final int EQUIPMENT_LOAD_GRACE_TICKS = 2;

    private CelesteMana() {
    }

    /**
     * On the client, a finite clientMaximum from the last sync wins. Otherwise the MAX_MANA
     * attribute is read, falling back to the override or to 20 plus 20 per crystal (3 crystals
     * give 80) when the player has no such attribute. The result is clamped to [0, 10000], and a
     * non-finite value becomes 0.
     */
    public static float maximum(Player player) {
        if (player == null) {
            return 0.0F;
        }

        ManaData data = data(player);
        if (player.level().isClientSide() && data != null && Float.isFinite(data.clientMaximum)) {
            return data.clientMaximum;
        }

        AttributeInstance maximumMana = player.getAttribute(ModAttributes.MAX_MANA);
        double maximum = maximumMana == null
                ? ManaMaximumOverride.get(player).orElse(20.0D + ManaCrystalMana.getUsed(player) * ManaCrystalMana.MANA_PER_CRYSTAL)
                : maximumMana.getValue();
        return Double.isFinite(maximum)
                ? (float) Math.clamp(maximum, 0.0D, ManaMaximumOverride.MAXIMUM)
                : 0.0F;
    }

    /**
     * Without ManaData the player reads as full. A NaN current reads as the maximum without being
     * stored while grace lasts; after that, the first read writes the maximum into current. The
     * returned value is clamped to [0, maximum], but the stored value is not reduced here.
     */
    public static float get(Player player) {
        ManaData data = data(player);
        float maximum = maximum(player);
        if (data == null) {
            return maximum;
        }
        if (!Float.isFinite(data.current)) {
            if (data.equipmentGraceTicks > 0) {
                return maximum;
            }
            data.current = maximum;
        }
        return Math.clamp(data.current, 0.0F, maximum);
    }

    /**
     * Server-only, and ignored for non-finite values or during grace; the owner is synced only
     * when the clamped result differs from the previous reading.
     */
    public static void set(Player player, float value) {
        if (!authoritative(player) || !Float.isFinite(value)) {
            return;
        }
        ManaData data = data(player);
        if (data == null || data.equipmentGraceTicks > 0) {
            return;
        }
        float previous = get(player);
        data.current = Math.clamp(value, 0.0F, maximum(player));
        if (data.current != previous) {
            syncOwner(player);
        }
    }

    /**
     * For example, with 30 of 40 mana, adding 25 calls set with 55, which clamps to 40.
     */
    public static void add(Player player, float amount) {
        if (!Float.isFinite(amount) || !authoritative(player)) {
            return;
        }
        set(player, get(player) + amount);
    }

    /**
     * Only reads state, so it also works on the client. Creative instabuild and a zero amount
     * always pass, and negative or non-finite amounts never do.
     */
    public static boolean canSpend(Player player, float amount) {
        if (player == null || !Float.isFinite(amount) || amount < 0.0F) {
            return false;
        }
        if (player.getAbilities().instabuild || amount == 0.0F) {
            return true;
        }

        ManaData data = data(player);
        return (data == null || data.equipmentGraceTicks == 0) && get(player) >= amount;
    }

    /**
     * Repeats the creative and zero checks so that those cases cost nothing and do not pause
     * regeneration.
     */
    public static boolean spend(Player player, float amount) {
        if (!authoritative(player) || !canSpend(player, amount)) {
            return false;
        }
        if (player.getAbilities().instabuild || amount == 0.0F) {
            return true;
        }

        ManaData data = data(player);
        // canSpend lets a player without ManaData pass, but there is nowhere to store the result,
        // so the spend fails.
        if (data == null) {
            return false;
        }

        // Subtracts from the clamped reading, for example 50 minus 12 gives 38, then restarts the
        // 30-tick regeneration pause and reports the before and after values to IntegrationEvents.
        float before = get(player);
        data.current = before - amount;
        data.regenerationDelay = REGENERATION_PAUSE_TICKS;
        syncOwner(player);
        if (player instanceof ServerPlayer serverPlayer) {
            IntegrationEvents.manaSpent(serverPlayer, amount, before, data.current);
        }
        return true;
    }

    /**
     * Pulls a stored value back into range after the maximum drops, for example 100 becomes 60.
     * NaN values and values during grace are left alone.
     */
    public static void clamp(Player player) {
        if (!authoritative(player)) {
            return;
        }
        ManaData data = data(player);
        if (data == null || data.equipmentGraceTicks > 0 || !Float.isFinite(data.current)) {
            return;
        }
        float before = data.current;
        data.current = Math.clamp(data.current, 0.0F, maximum(player));
        if (data.current != before) {
            syncOwner(player);
        }
    }

    /**
     * Records what was sent and restarts the 5-tick interval, so tick can skip packets that would
     * repeat these values.
     */
    public static void sync(ServerPlayer player) {
        if (!authoritative(player) || player.connection == null) {
            return;
        }

        ManaData data = data(player);
        float current = get(player);
        float maximum = maximum(player);
        PacketDistributor.sendToPlayer(player, new ManaSyncPayload(current, maximum, ManaCrystalMana.getUsed(player)));
        if (data != null) {
            data.syncedCurrent = current;
            data.syncedMaximum = maximum;
            data.synchronizationDelay = REGENERATION_SYNC_INTERVAL;
        }
    }

    /**
     * Client side only. A non-finite or out-of-range maximum is rejected. Storing clientMaximum
     * makes maximum prefer it on this side, and clearing grace lets canSpend pass here at once.
     */
    public static void receiveSync(Player player, float current, float maximum, int usedCrystals) {
        if (player == null || !player.level().isClientSide()
                || !Float.isFinite(current)
                || !Float.isFinite(maximum) || maximum < 0.0F || maximum > ManaMaximumOverride.MAXIMUM) {
            return;
        }
        ManaData data = data(player);
        if (data == null) {
            return;
        }
        data.clientMaximum = maximum;
        data.current = Math.clamp(current, 0.0F, maximum);
        data.equipmentGraceTicks = 0;
        ManaCrystalMana.setUsed(player, usedCrystals);
    }

    /**
     * Order per tick: grace countdown (nothing else runs that tick), skip dead players, refill
     * after respawn, clamp, sync countdown, regeneration, then a conditional sync.
     */
    public static void tick(ServerPlayer player) {
        ManaData data = data(player);
        if (data == null) {
            return;
        }
        if (data.equipmentGraceTicks > 0) {
            data.equipmentGraceTicks--;
            return;
        }
        if (!player.isAlive()) {
            return;
        }
        // After a death copy, current is NaN, so it is filled to the maximum once, with no
        // regeneration pause, and synced at once.
        if (data.refillAfterRespawn) {
            data.current = maximum(player);
            data.refillAfterRespawn = false;
            data.regenerationDelay = 0;
            sync(player);
            return;
        }

        clamp(player);
        if (data.synchronizationDelay > 0) {
            data.synchronizationDelay--;
        }

        // A MANA_REGEN value of 2.0 adds 1.0 per tick, capped at the maximum. A missing attribute
        // counts as 1.0, and a non-positive or non-finite multiplier stops regeneration.
        float current = get(player);
        float maximum = maximum(player);
        if (data.regenerationDelay > 0) {
            data.regenerationDelay--;
        } else if (current < maximum) {
            AttributeInstance regeneration = player.getAttribute(ModAttributes.MANA_REGEN);
            double multiplier = regeneration == null ? 1.0D : regeneration.getValue();
            if (Double.isFinite(multiplier) && multiplier > 0.0D) {
                data.current = (float) Math.min(maximum, current + REGENERATION_PER_TICK * multiplier);
            }
        }

        // Syncs when the interval has run out, or at once when regeneration has just filled mana,
        // but only if the current value or the maximum differs from what was last sent.
        if ((data.synchronizationDelay == 0 || (data.current == maximum && data.current != data.syncedCurrent))
                && (data.current != data.syncedCurrent || maximum != data.syncedMaximum)) {
            sync(player);
        }
    }

    /**
     * On death, the new player gets a NaN current and a refill flag, so tick fills mana after
     * grace. Otherwise the source's clamped value carries over. The synced markers are set to NaN,
     * so the next check always sends.
     */
    public static void copy(Player source, Player destination, boolean deathOccurred) {
        ManaData destinationData = data(destination);
        if (destinationData == null) {
            return;
        }
        ManaData sourceData = data(source);
        destinationData.current = deathOccurred ? Float.NaN : get(source);
        destinationData.regenerationDelay = sourceData == null ? 0 : sourceData.regenerationDelay;
        destinationData.refillAfterRespawn = deathOccurred;
        destinationData.equipmentGraceTicks = EQUIPMENT_LOAD_GRACE_TICKS;
        destinationData.syncedCurrent = Float.NaN;
        destinationData.syncedMaximum = Float.NaN;
        ManaMaximumOverride.copy(source, destination);
    }

    /**
     * A NaN current during grace removes the key, so a later load also sees no value instead of
     * one computed from get. The regeneration delay is written only when ManaData exists.
     */
    public static void save(Player player, CompoundTag tag) {
        ManaData data = data(player);
        ManaMaximumOverride.save(player, tag);
        if (data != null && !Float.isFinite(data.current) && data.equipmentGraceTicks > 0) {
            tag.remove(SAVE_KEY);
        } else {
            tag.putFloat(SAVE_KEY, data != null && Float.isFinite(data.current) ? data.current : get(player));
        }
        if (data != null) {
            tag.putInt("CelesteManaRegenDelay", data.regenerationDelay);
        }
    }

    /**
     * A missing or non-finite saved value becomes NaN for get to resolve later. A saved value is
     * clamped only to 10000, because the player's maximum is not consulted here. The delay is
     * clamped to [0, 30], and grace restarts before the override is loaded and reapplied.
     */
    public static void load(Player player, CompoundTag tag) {
        ManaData data = data(player);
        if (data == null) {
            return;
        }
        float saved = tag.contains(SAVE_KEY, Tag.TAG_ANY_NUMERIC) ? tag.getFloat(SAVE_KEY) : Float.NaN;
        data.current = Float.isFinite(saved)
                ? Math.clamp(saved, 0.0F, (float) ManaMaximumOverride.MAXIMUM)
                : Float.NaN;
        data.regenerationDelay = Math.clamp(tag.getInt("CelesteManaRegenDelay"), 0, REGENERATION_PAUSE_TICKS);
        data.clientMaximum = Float.NaN;
        data.syncedCurrent = Float.NaN;
        data.syncedMaximum = Float.NaN;
        data.refillAfterRespawn = false;
        data.equipmentGraceTicks = EQUIPMENT_LOAD_GRACE_TICKS;
        ManaMaximumOverride.load(player, tag);
    }

    /**
     * Players that do not implement ManaDataAccess get null, which most methods here treat as
     * nothing to do.
     */
    private static ManaData data(Player player) {
        return player instanceof ManaDataAccess access ? access.celestemod$getManaData() : null;
    }

    /**
     * Changes are allowed only on the server side.
     */
    private static boolean authoritative(Player player) {
        return player != null && !player.level().isClientSide();
    }

    /**
     * Only ServerPlayer instances have a connection to send to.
     */
    private static void syncOwner(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            sync(serverPlayer);
        }
    }
}
