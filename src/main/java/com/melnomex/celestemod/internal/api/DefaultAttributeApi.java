/*
 * Maps each public CelesteAttribute constant to its attribute holder in ModAttributes, and throws
 * NullPointerException with the message "attribute" for null. The switch expression over the enum
 * has no default, so a new enum constant stops this class compiling until it is mapped.
 */
package com.melnomex.celestemod.internal.api;

import com.melnomex.celestemod.api.attributes.AttributeApi;
import com.melnomex.celestemod.api.attributes.CelesteAttribute;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class DefaultAttributeApi implements AttributeApi {
    @Override
    public Holder<Attribute> get(CelesteAttribute attribute) {
        return switch (Objects.requireNonNull(attribute, "attribute")) {
            case MAX_MANA -> ModAttributes.MAX_MANA;
            case SPELL_POWER -> ModAttributes.SPELL_POWER;
            case MANA_REGEN -> ModAttributes.MANA_REGEN;
            case CRITICAL_CHANCE -> ModAttributes.CRITICAL_CHANCE;
            case MAGIC_CRITICAL_CHANCE -> ModAttributes.MAGIC_CRITICAL_CHANCE;
            case DEFENSE -> ModAttributes.DEFENSE;
            case MAGIC_PENETRATION -> ModAttributes.MAGIC_PENETRATION;
            case MAGIC_RESISTANCE -> ModAttributes.MAGIC_RESISTANCE;
            case ABSOLUTE_MAGIC_DEFENSE -> ModAttributes.ABSOLUTE_MAGIC_DEFENSE;
            case ABSOLUTE_PHYSICAL_DEFENSE -> ModAttributes.ABSOLUTE_PHYSICAL_DEFENSE;
        };
    }
}
