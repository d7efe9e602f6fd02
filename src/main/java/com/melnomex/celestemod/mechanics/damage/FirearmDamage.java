/*
 * Builds damage sources of the mod's registered bullet damage type, with the projectile as the
 * direct entity and the owner as the causing entity. Also gives a penetration value for each
 * bullet item.
 */
package com.melnomex.celestemod.mechanics.damage;

import com.melnomex.celestemod.items.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class FirearmDamage {
    public static final ResourceKey<DamageType> TYPE = ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("celestemod", "bullet"));

    private FirearmDamage() {}

    public static DamageSource source(Entity projectile, Entity owner) {
        // Throws if the bullet damage type is missing from the level's damage-type registry.
        return new DamageSource(projectile.level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(TYPE), projectile, owner);
    }

    /**
     * Tungsten gives 3, silver 2 and meteor 4; any other stack, including an empty one, gives 0.
     */
    public static double penetration(ItemStack ammo) {
        if (ammo.is(ModItems.TUNGSTEN_BULLET.get())) return 3.0D;
        if (ammo.is(ModItems.SILVER_BULLET.get())) return 2.0D;
        return ammo.is(ModItems.METEOR_BULLET.get()) ? 4.0D : 0.0D;
    }
}
