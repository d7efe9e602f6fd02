/*
 * Pins a player's maximum mana to a value in [0, 10000], kept in ManaData.administrativeMaximum,
 * where NaN means no override. The pin is an ADD_VALUE modifier on MAX_MANA equal to the target
 * minus the natural maximum, which is the base plus 20 per crystal. For that reason
 * ManaCrystalMana.apply sets the base and crystal modifier first and calls apply here at its end.
 * set and reset require a server-side player past grace, throw otherwise, and route through
 * ManaCrystalMana.apply so the modifiers and the clamp run in that order.
 */
package com.melnomex.celestemod.mechanics.mana;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import java.util.OptionalDouble;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

public final class ManaMaximumOverride {
    public static final String SAVE_KEY = "CelesteAdminMaxMana";
    public static final double MAXIMUM = 10000.0D;
    private static final ResourceLocation MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("celestemod", "admin_max_mana");

    private ManaMaximumOverride() {
    }

    /**
     * Empty when there is no ManaData, or when the stored value is NaN or outside [0, 10000].
     */
    public static OptionalDouble get(Player player) {
        ManaData data = state(player);
        double amount = data == null ? Double.NaN : data.administrativeMaximum;
        return valid(amount) ? OptionalDouble.of(amount) : OptionalDouble.empty();
    }

    public static boolean ready(Player player) {
        ManaData data = state(player);
        return data != null && data.equipmentGraceTicks == 0 && !player.level().isClientSide();
    }

    public static void set(Player player, double maximum) {
        if (!valid(maximum)) {
            throw new IllegalArgumentException("Maximum mana must be finite and between 0 and 10000");
        }
        if (!ready(player)) {
            throw new IllegalStateException("Player mana is not ready for administrative changes");
        }
        // Resolves a NaN current against the old maximum before the maximum changes. The clamp in
        // ManaCrystalMana.apply then trims it to the new maximum.
        CelesteMana.get(player);
        state(player).administrativeMaximum = maximum;
        ManaCrystalMana.apply(player);
    }

    public static void reset(Player player) {
        if (!ready(player)) {
            throw new IllegalStateException("Player mana is not ready for administrative changes");
        }
        CelesteMana.get(player);
        state(player).administrativeMaximum = Double.NaN;
        ManaCrystalMana.apply(player);
    }

    public static void apply(Player player) {
        AttributeInstance maximumMana = player.getAttribute(ModAttributes.MAX_MANA);
        if (maximumMana == null) {
            return;
        }

        OptionalDouble administrative = get(player);
        if (administrative.isEmpty()) {
            maximumMana.removeModifier(MODIFIER_ID);
            return;
        }

        // With a base of 20 and 2 crystals the natural maximum is 60, so an override of 100 gives
        // +40 and an override of 10 gives -50. Other modifiers are not counted.
        double naturalMaximum = maximumMana.getBaseValue()
                + ManaCrystalMana.getUsed(player) * ManaCrystalMana.MANA_PER_CRYSTAL;
        double offset = administrative.getAsDouble() - naturalMaximum;
        AttributeModifier current = maximumMana.getModifier(MODIFIER_ID);
        // A zero offset needs no modifier. Otherwise the modifier is replaced only when its amount
        // differs.
        if (offset == 0.0D) {
            maximumMana.removeModifier(MODIFIER_ID);
        } else if (current == null || current.amount() != offset) {
            maximumMana.addOrReplacePermanentModifier(new AttributeModifier(
                    MODIFIER_ID,
                    offset,
                    AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * Copies the source's override, or its absence, and reapplies the modifier on the destination.
     */
    public static void copy(Player source, Player destination) {
        ManaData data = state(destination);
        if (data == null) {
            return;
        }
        data.administrativeMaximum = get(source).orElse(Double.NaN);
        apply(destination);
    }

    /**
     * Without an override the key is removed, so load sees none.
     */
    public static void save(Player player, CompoundTag tag) {
        OptionalDouble administrative = get(player);
        if (administrative.isPresent()) {
            tag.putDouble(SAVE_KEY, administrative.getAsDouble());
        } else {
            tag.remove(SAVE_KEY);
        }
    }

    public static void load(Player player, CompoundTag tag) {
        ManaData data = state(player);
        if (data == null) {
            return;
        }
        // Missing, non-numeric or out-of-range saved values load as no override.
        double amount = tag.contains(SAVE_KEY, Tag.TAG_ANY_NUMERIC)
                ? tag.getDouble(SAVE_KEY) : Double.NaN;
        data.administrativeMaximum = valid(amount) ? amount : Double.NaN;
        apply(player);
    }

    private static boolean valid(double maximum) {
        return Double.isFinite(maximum) && maximum >= 0.0D && maximum <= MAXIMUM;
    }

    private static ManaData state(Player player) {
        return player instanceof ManaDataAccess access ? access.celestemod$getManaData() : null;
    }

}
