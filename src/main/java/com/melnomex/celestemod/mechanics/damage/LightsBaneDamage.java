/*
 * Builds damage sources of the mod's registered slash damage type, with the slash entity as the
 * direct entity and the owner as the causing entity.
 */
package com.melnomex.celestemod.mechanics.damage;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

public final class LightsBaneDamage {
    public static final ResourceKey<DamageType> TYPE = ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("celestemod", "lights_bane_slash"));

    private LightsBaneDamage() {}

    public static DamageSource source(Entity slash, Entity owner) {
        // Throws if the slash damage type is absent from the level's damage-type registry.
        return new DamageSource(slash.level().registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(TYPE), slash, owner);
    }
}
