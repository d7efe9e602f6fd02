package com.melnomex.celestemod.mechanics.api;

import com.melnomex.celestemod.api.modifiers.ModifierRarity;

/**
 * A weapon modifier — immutable data definition.
 *
 * @param id                Unique internal ID
 * @param name              Display name
 * @param translationKey    Lang key for the display name
 * @param pool              Which weapon pool this modifier can appear on
 * @param bonusDamage       Damage bonus
 * @param attackSpeed       Attack speed bonus
 * @param criticalChance    Critical chance bonus
 * @param manaCost          Mana cost change
 * @param size              Size change
 * @param velocity          Velocity change
 * @param armorPenetration  Armor penetration bonus
 * @param summonTagDamage   Summon tag damage bonus
 * @param knockback         Knockback change
 * @param tier              Modifier tier
 * @param valueBonus        Value bonus
 * @param negative          true = curse/drawback modifier
 * @param rarity            Rarity of this modifier
 */
public record Modifier(
        String id,
        String name,
        String translationKey,
        ModifierPool pool,
        double bonusDamage,
        double attackSpeed,
        double criticalChance,
        double manaCost,
        double size,
        double velocity,
        double armorPenetration,
        double summonTagDamage,
        double knockback,
        int tier,
        double valueBonus,
        boolean negative,
        ModifierRarity rarity
) {}
