/*
 * Counts the mana crystals a player has consumed (0 to 9) and turns that count into a MAX_MANA
 * modifier of 20 per crystal on top of a configured base. apply sets the base, removes the
 * starting-reduction modifier and sets the crystal modifier. Only then does it let
 * ManaMaximumOverride recompute its offset and CelesteMana clamp current mana, because the offset
 * is computed from the base just set. useCrystal adds one crystal and 20 mana, and the count is
 * saved only when above zero.
 */
package com.melnomex.celestemod.mechanics.mana;

import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

public final class ManaCrystalMana {
    public static final String SAVE_KEY = "CelesteManaCrystalsUsed";
    public static final int MAX_CRYSTALS = 9;
    public static final double MANA_PER_CRYSTAL = 20.0D;
    private static final ResourceLocation STARTING_MANA_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("celestemod", "starting_mana_reduction");
    private static final ResourceLocation MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("celestemod", "mana_crystal_max_mana");

    private ManaCrystalMana() {
    }

    public static int getUsed(Player player) {
        return player instanceof ManaCrystalDataAccess access
                ? Mth.clamp(access.celestemod$getManaCrystalsUsed(), 0, MAX_CRYSTALS)
                : 0;
    }

    public static void setUsed(Player player, int value) {
        if (player instanceof ManaCrystalDataAccess access) {
            access.celestemod$setManaCrystalsUsed(Mth.clamp(value, 0, MAX_CRYSTALS));
        }
    }

    public static boolean canUse(Player player) {
        return getUsed(player) < MAX_CRYSTALS;
    }

    /**
     * Refused during grace. At the cap it only reapplies the modifiers. Mana is read before the
     * maximum rises and then raised by 20, for example 35 of 60 becomes 55 of 80.
     */
    public static boolean useCrystal(ServerPlayer player) {
        if (player instanceof ManaDataAccess access && access.celestemod$getManaData().equipmentGraceTicks > 0) {
            return false;
        }
        if (!canUse(player)) {
            apply(player);
            return false;
        }

        float before = CelesteMana.get(player);
        setUsed(player, getUsed(player) + 1);
        apply(player);
        CelesteMana.set(player, before + (float) MANA_PER_CRYSTAL);
        return true;
    }

    public static void apply(Player player) {
        int used = getUsed(player);
        // Writes the clamped count back, so an out-of-range stored value is normalized.
        setUsed(player, used);

        AttributeInstance maximumMana = player.getAttribute(ModAttributes.MAX_MANA);
        if (maximumMana == null) {
            return;
        }

        double amount = used * MANA_PER_CRYSTAL;
        // The base is reset from config on every call, so a config change takes effect at the next
        // apply.
        maximumMana.setBaseValue(ServerConfig.INITIAL_MAX_MANA.get());
        if (maximumMana.getModifier(STARTING_MANA_MODIFIER_ID) != null) {
            maximumMana.removeModifier(STARTING_MANA_MODIFIER_ID);
        }
        AttributeModifier current = maximumMana.getModifier(MODIFIER_ID);
        // Zero crystals means no modifier. Otherwise the modifier is replaced only when its amount
        // differs, for example 4 crystals give +80.
        if (amount == 0.0D) {
            if (current != null) {
                maximumMana.removeModifier(MODIFIER_ID);
            }
        } else if (current == null || current.amount() != amount) {
            maximumMana.addOrReplacePermanentModifier(new AttributeModifier(
                    MODIFIER_ID,
                    amount,
                    AttributeModifier.Operation.ADD_VALUE));
        }
        ManaMaximumOverride.apply(player);
        CelesteMana.clamp(player);
    }

    public static void load(Player player, CompoundTag tag) {
        // A missing or non-integer entry counts as zero crystals.
        setUsed(player, tag.contains(SAVE_KEY, Tag.TAG_INT) ? tag.getInt(SAVE_KEY) : 0);
        apply(player);
    }

    public static void save(Player player, CompoundTag tag) {
        int used = getUsed(player);
        if (used > 0) {
            tag.putInt(SAVE_KEY, used);
        } else {
            tag.remove(SAVE_KEY);
        }
    }
}
