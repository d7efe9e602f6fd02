/*
 * Defines a gem staff that casts ThunderZapperProjectile and hands everything else to
 * GemStaffItem. The projectile is built with damage, critical chance and knockback that the parent
 * computes from the player and stack. The cast sound is overridden to thunder, with its own volume
 * and pitch.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.entity.projectile.ThunderZapperProjectile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public class ThunderZapperItem extends GemStaffItem {
    private static final String STAFF_ID = "thunder_zapper";
    private static final StaffStats STATS = new StaffStats(8.0F, 1.0D, 8, 0.04D, 1.25D, 40.0D, 0xFFD448, 0xFFF49A);

    public ThunderZapperItem(Item.Properties properties) {
        super(STAFF_ID, STATS, properties);
    }

    /**
     * The same STAFF_ID and STATS go to the constructor and the attribute builder, so the listed
     * attributes match the stats the staff fires with.
     */
    public static ItemAttributeModifiers createAttributes() {
        return GemStaffItem.createAttributes(STAFF_ID, STATS);
    }

    @Override
    protected Projectile createProjectile(Level level, ServerPlayer player, ItemStack stack) {
        // Constructed on the server for each cast.
        return new ThunderZapperProjectile(
                level,
                player,
                calculateDamage(player, stack),
                getCriticalChance(player, stack),
                getKnockback(stack)
        );
    }

    @Override
    protected SoundEvent getCastSound() {
        return SoundEvents.LIGHTNING_BOLT_THUNDER;
    }

    @Override
    protected float getCastSoundVolume() {
        return 0.55F;
    }

    @Override
    protected float getCastSoundPitch() {
        return 1.7F;
    }
}
