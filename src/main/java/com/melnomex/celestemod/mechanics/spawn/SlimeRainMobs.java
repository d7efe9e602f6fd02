/*
 * Decides whether an entity type counts as slime-like for Slime Rain: it is a Slime subclass, it
 * carries the celestemod:slime_rain_mobs entity tag, or its registry path contains "slime".
 */
package com.melnomex.celestemod.mechanics.spawn;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Slime;

/** Identifies slime-like entity types that Slime Rain always permits. */
public final class SlimeRainMobs {
    private static final TagKey<EntityType<?>> SLIME_RAIN_MOBS = TagKey.create(
            Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("celestemod", "slime_rain_mobs")
    );

    private SlimeRainMobs() {}

    public static boolean isSlimeLike(EntityType<?> entityType) {
        if (Slime.class.isAssignableFrom(entityType.getBaseClass()) || entityType.is(SLIME_RAIN_MOBS)) return true;
        var id = EntityType.getKey(entityType);
        // Only the path is checked, so the namespace does not matter. For example,
        // "celestemod:ice_slime" matches.
        return id != null && id.getPath().contains("slime");
    }
}
