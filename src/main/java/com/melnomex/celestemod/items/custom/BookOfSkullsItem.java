/*
 * A staff item that hands a fixed id and stat block to the GemStaffItem base and fires a
 * BookOfSkullsProjectile. The projectile's damage, critical chance and knockback come from the
 * base class's helpers for the firing player and stack. The tooltip keeps the base lines and adds
 * one description line.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.entity.projectile.BookOfSkullsProjectile;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public final class BookOfSkullsItem extends GemStaffItem {
    private static final String STAFF_ID = "book_of_skulls";
    /**
     * One shared stat block feeds both the constructor and createAttributes, so the item and its
     * attribute modifiers are built from the same values.
     */
    private static final StaffStats STATS = new StaffStats(
        7.25F,
        1.25D,
        18,
        0.04D,
        0.625D,
        4.5D,
        0xFF6C38,
        0xFFFFB0
    );

    public BookOfSkullsItem(Properties properties) {
        super(STAFF_ID, STATS, properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        return GemStaffItem.createAttributes(STAFF_ID, STATS);
    }

    @Override
    protected Projectile createProjectile(Level level, ServerPlayer player, ItemStack stack) {
        // Damage, critical chance and knockback are worked out at fire time, so they follow the
        // current player and stack.
        return new BookOfSkullsProjectile(level, player, calculateDamage(player, stack), getCriticalChance(player, stack), getKnockback(stack));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The base lines go first, so the grey italic description always sits below them.
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("tooltip.celestemod.book_of_skulls.line1").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }
}
