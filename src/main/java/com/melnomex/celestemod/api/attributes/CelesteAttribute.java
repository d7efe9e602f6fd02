/*
 * Declares the ten public attributes as enum constants; each constant builds its registry id in
 * the Celeste namespace and a matching attribute registry key once, when the enum is initialized,
 * so both accessors just return stored values.
 */
package com.melnomex.celestemod.api.attributes;

import com.melnomex.celestemod.api.CelesteApi;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

/** Registry ids and keys for Celeste's public attributes. */
public enum CelesteAttribute {
    MAX_MANA("max_mana"),
    SPELL_POWER("spell_power"),
    MANA_REGEN("mana_regen"),
    CRITICAL_CHANCE("critical_chance"),
    MAGIC_CRITICAL_CHANCE("magic_critical_chance"),
    DEFENSE("defense"),
    MAGIC_PENETRATION("magic_penetration"),
    MAGIC_RESISTANCE("magic_resistance"),
    ABSOLUTE_MAGIC_DEFENSE("absolute_magic_defense"),
    ABSOLUTE_PHYSICAL_DEFENSE("absolute_physical_defense");

    private final ResourceLocation id;
    private final ResourceKey<Attribute> key;

    CelesteAttribute(String path) {
        // The path string alone sets the id, combined with CelesteApi.MOD_ID, so MAX_MANA gets
        // celestemod:max_mana; the constant's own name plays no part.
        this.id = ResourceLocation.fromNamespaceAndPath(CelesteApi.MOD_ID, path);
        // Built from the same id, so key() and id() always name the same attribute.
        this.key = ResourceKey.create(Registries.ATTRIBUTE, id);
    }

    public ResourceLocation id() {
        return id;
    }

    public ResourceKey<Attribute> key() {
        return key;
    }

}
