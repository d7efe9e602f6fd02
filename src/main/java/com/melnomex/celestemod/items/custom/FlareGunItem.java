/*
 * A RedRyderItem that accepts only FlareAmmoItem stacks as ammo and fires FlareProjectile. The
 * ammo stack is passed to the projectile together with damage and knockback.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.entity.projectile.FlareProjectile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class FlareGunItem extends RedRyderItem {
    public FlareGunItem(GunStats stats, Item.Properties properties) {
        super(stats, "tooltip.celestemod.flare_gun.line1", properties);
    }

    @Override
    protected boolean supportsAmmo(ItemStack ammoStack) {
        // Any item that is not a FlareAmmoItem is rejected, including other BulletItems.
        return ammoStack.getItem() instanceof FlareAmmoItem;
    }

    @Override
    protected Projectile createProjectile(ServerPlayer shooter, ItemStack ammoStack, float damage, double knockback, double criticalChance) {
        return new FlareProjectile(shooter.serverLevel(), shooter, ammoStack, damage, knockback);
    }
}
