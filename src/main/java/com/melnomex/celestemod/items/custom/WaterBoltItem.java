/*
 * Defines a gem staff that fires WaterBoltProjectile, using the shared GemStaffItem casting path.
 * The same STAFF_ID and STATS feed both the staff and its attribute modifiers. The projectile
 * receives damage, critical chance and knockback computed by the parent. The tooltip adds one
 * flavor line after the parent's lines. The cast sound is a high-speed splash at 0.6 volume, and
 * its pitch is left to the parent.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.entity.projectile.WaterBoltProjectile;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public final class WaterBoltItem extends GemStaffItem {
    private static final String STAFF_ID = "water_bolt";
    private static final StaffStats STATS = new StaffStats(4.75F, 1.88D, 10, 0.04D, 1.1764705882352942D, 4.5D, 0x48BDF2, 0xD8FFFF);

    public WaterBoltItem(Item.Properties properties) {
        super(STAFF_ID, STATS, properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        return GemStaffItem.createAttributes(STAFF_ID, STATS);
    }

    @Override
    protected Projectile createProjectile(Level level, ServerPlayer player, ItemStack stack) {
        // Each cast builds a fresh projectile from the player's current stats and the stack's
        // current modifiers.
        return new WaterBoltProjectile(
                level,
                player,
                calculateDamage(player, stack),
                getCriticalChance(player, stack),
                getKnockback(stack)
        );
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The parent is called first so the shared staff lines come before the flavor text.
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("tooltip.celestemod.water_bolt.line1")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    @Override
    protected SoundEvent getCastSound() {
        return SoundEvents.PLAYER_SPLASH_HIGH_SPEED;
    }

    @Override
    protected float getCastSoundVolume() {
        return 0.6F;
    }
}
