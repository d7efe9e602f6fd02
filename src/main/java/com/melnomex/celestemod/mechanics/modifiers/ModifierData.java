/*
 * Saves an item's modifier and its precomputed bonuses as keys in the stack's custom data
 * component, and reads them back. The modifier is looked up by id, with its name as a fallback.
 * Bonuses are kept as doubles next to a bonus version number. For RedRyderItem and GemStaffItem
 * stacks saved under an older version, getBonuses recalculates the bonuses on each read.
 * migrateLegacyGunBonuses, called from ModifierApplier, rewrites the stored values once.
 */
package com.melnomex.celestemod.mechanics.modifiers;

import com.melnomex.celestemod.items.custom.GemStaffItem;
import com.melnomex.celestemod.items.custom.RedRyderItem;
import com.melnomex.celestemod.mechanics.api.Modifier;

import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class ModifierData {
    private static final String MODIFIER_ID_KEY = "CelesteModifierId";
    private static final String MODIFIER_KEY = "CelesteModifier";
    private static final String BONUS_VERSION_KEY = "CelesteModifierBonusVersion";
    /**
     * A missing version key reads as 0 through getInt, so stacks without one count as legacy.
     */
    private static final int CURRENT_BONUS_VERSION = 2;
    private static final String BONUS_DAMAGE_KEY = "CelesteModifierBonusDamage";
    private static final String BONUS_SPEED_KEY = "CelesteModifierBonusAttackSpeed";
    private static final String BONUS_CRIT_KEY = "CelesteModifierBonusCriticalChance";
    private static final String BONUS_KNOCKBACK_KEY = "CelesteModifierBonusKnockback";
    private static final String BONUS_REACH_KEY = "CelesteModifierBonusReach";
    private static final String BONUS_MANA_COST_KEY = "CelesteModifierBonusManaCost";
    private static final String BONUS_VELOCITY_KEY = "CelesteModifierBonusVelocity";
    private static final String BONUS_ARMOR_PENETRATION_KEY = "CelesteModifierBonusArmorPenetration";
    private static final String BONUS_SUMMON_TAG_DAMAGE_KEY = "CelesteModifierBonusSummonTagDamage";

    private ModifierData() {
    }

    public static boolean hasModifier(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        // Either key marks the stack, whatever its tag type; the readers below also require a
        // string tag.
        return data.contains(MODIFIER_ID_KEY) || data.contains(MODIFIER_KEY);
    }

    /**
     * If the id string is present but names no known modifier, the empty result falls through to
     * the name lookup.
     */
    public static Optional<Modifier> getModifier(ItemStack stack) {
        return getModifierId(stack)
                .map(ModifierManager::getModifierById)
                .or(() -> getModifierName(stack).map(ModifierManager::getModifierByName));
    }

    public static Optional<String> getModifierId(ItemStack stack) {
        // copyTag gives a separate tag, so reading never changes the stack.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.contains(MODIFIER_ID_KEY, Tag.TAG_STRING)) {
            return Optional.empty();
        }
        return Optional.of(tag.getString(MODIFIER_ID_KEY));
    }

    public static Optional<String> getModifierName(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.contains(MODIFIER_KEY, Tag.TAG_STRING)) {
            return Optional.empty();
        }
        return Optional.of(tag.getString(MODIFIER_KEY));
    }

    public static ModifierBonuses getBonuses(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // A stack with neither string key gets all-zero bonuses.
        if (!tag.contains(MODIFIER_KEY, Tag.TAG_STRING) && !tag.contains(MODIFIER_ID_KEY, Tag.TAG_STRING)) {
            return ModifierBonuses.ZERO;
        }
        // Legacy gun and staff stacks ignore their stored numbers and are recomputed from current
        // base stats on every read.
        Optional<Modifier> legacyModifier = legacyGunModifier(stack, tag);
        if (legacyModifier.isPresent()) {
            return ModifierAttributeHandler.calculateBonuses(stack, legacyModifier.get());
        }

        // Any missing bonus key reads as 0.0.
        return new ModifierBonuses(
                tag.getDouble(BONUS_DAMAGE_KEY),
                tag.getDouble(BONUS_SPEED_KEY),
                tag.getDouble(BONUS_CRIT_KEY),
                tag.getDouble(BONUS_KNOCKBACK_KEY),
                tag.getDouble(BONUS_REACH_KEY),
                tag.getDouble(BONUS_MANA_COST_KEY),
                tag.getDouble(BONUS_VELOCITY_KEY),
                tag.getDouble(BONUS_ARMOR_PENETRATION_KEY),
                tag.getDouble(BONUS_SUMMON_TAG_DAMAGE_KEY)
        );
    }

    private static Optional<Modifier> legacyGunModifier(ItemStack stack, CompoundTag tag) {
        if (!(stack.getItem() instanceof RedRyderItem)
                && !(stack.getItem() instanceof GemStaffItem)) {
            return Optional.empty();
        }
        // Version 2 or above is current; a stored 1, or an absent key read as 0, counts as legacy.
        if (tag.getInt(BONUS_VERSION_KEY) >= CURRENT_BONUS_VERSION) {
            return Optional.empty();
        }
        if (tag.contains(MODIFIER_ID_KEY, Tag.TAG_STRING)) {
            // Unlike getModifier, an unknown id here gives an empty result without trying the
            // name.
            return Optional.ofNullable(ModifierManager.getModifierById(tag.getString(MODIFIER_ID_KEY)));
        }
        return getModifierName(stack).map(ModifierManager::getModifierByName);
    }

    /**
     * Recalculates the stored bonuses of Red Ryder and gem staff items saved with an older bonus version.
     */
    public static boolean migrateLegacyGunBonuses(ItemStack stack) {
        if (!(stack.getItem() instanceof RedRyderItem)
                && !(stack.getItem() instanceof GemStaffItem)) {
            return false;
        }
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        Optional<Modifier> modifier = legacyGunModifier(stack, tag);
        if (modifier.isEmpty()) {
            return false;
        }
        // setModifier stamps the current version, so the next call on this stack returns false and
        // the migration happens only once.
        setModifier(stack, modifier.get(), ModifierAttributeHandler.calculateBonuses(stack, modifier.get()));
        return true;
    }

    public static void setModifier(ItemStack stack, Modifier modifier, ModifierBonuses bonuses) {
        // Only the listed keys are overwritten; other custom data on the stack is kept.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putInt(BONUS_VERSION_KEY, CURRENT_BONUS_VERSION);
            tag.putString(MODIFIER_ID_KEY, modifier.id());
            tag.putString(MODIFIER_KEY, modifier.name());
            tag.putDouble(BONUS_DAMAGE_KEY, bonuses.attackDamage());
            tag.putDouble(BONUS_SPEED_KEY, bonuses.attackSpeed());
            tag.putDouble(BONUS_CRIT_KEY, bonuses.criticalChance());
            tag.putDouble(BONUS_KNOCKBACK_KEY, bonuses.knockback());
            tag.putDouble(BONUS_REACH_KEY, bonuses.reach());
            tag.putDouble(BONUS_MANA_COST_KEY, bonuses.manaCost());
            tag.putDouble(BONUS_VELOCITY_KEY, bonuses.velocity());
            tag.putDouble(BONUS_ARMOR_PENETRATION_KEY, bonuses.armorPenetration());
            tag.putDouble(BONUS_SUMMON_TAG_DAMAGE_KEY, bonuses.summonTagDamage());
        });
    }
}
