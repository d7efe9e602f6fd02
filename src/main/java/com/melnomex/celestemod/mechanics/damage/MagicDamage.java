/*
 * Classifies damage sources as magic and resolves the living entity behind a hit.
 */
package com.melnomex.celestemod.mechanics.damage;

import com.melnomex.celestemod.entity.summon.TemporalFragmentEntity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;

public final class MagicDamage {
    private static final String IRON_SPELLBOOKS_NAMESPACE = "irons_spellbooks";

    private MagicDamage() {
    }

    public static boolean isMagic(DamageSource source) {
        // A hit delivered directly by a TemporalFragmentEntity is never magic, even when its
        // damage type is.
        if (source.getDirectEntity() instanceof TemporalFragmentEntity) {
            return false;
        }

        return source.is(DamageTypes.INDIRECT_MAGIC)
                || source.is(DamageTypes.MAGIC)
                || source.typeHolder().unwrapKey()
                .map(key -> key.location().getNamespace().equals(IRON_SPELLBOOKS_NAMESPACE))
                .orElse(false);
    }

    public static LivingEntity getAttacker(DamageSource source) {
        // The causing entity is preferred over the direct one. For example, an arrow shot by a
        // skeleton resolves to the skeleton. Returns null when neither entity is living.
        if (source.getEntity() instanceof LivingEntity attacker) {
            return attacker;
        }
        return source.getDirectEntity() instanceof LivingEntity attacker ? attacker : null;
    }
}
