/*
 * A gem staff that fires DemonScytheProjectile. It overrides GemStaffItem's projectile factory,
 * projectile speed and tooltip hooks. Its attribute modifiers are built from the same STAFF_ID and
 * STATS that the constructor passes to the parent, so the attribute values and the item's stats
 * stay in step.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.entity.projectile.DemonScytheProjectile;
import com.melnomex.celestemod.mechanics.modifiers.ModifierData;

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

public final class DemonScytheItem extends GemStaffItem {

    private static final String STAFF_ID = "demon_scythe";

    private static final GemStaffItem.StaffStats STATS = new GemStaffItem.StaffStats(
        8.75F, 1.88D, 14, 0.04D, 1.0D, 0.20D, 0xC522E8, 0xFF713D);

    public DemonScytheItem(Properties properties) {
        super(STAFF_ID, STATS, properties);
    }

    public static ItemAttributeModifiers createAttributes() {
        return GemStaffItem.createAttributes(STAFF_ID, STATS);
    }

    /**
     * Damage and critical chance depend on both the shooter and the stack, while knockback depends
     * only on the stack.
     */
    @Override
    protected Projectile createProjectile(Level level, ServerPlayer shooter, ItemStack staffStack) {
        return new DemonScytheProjectile(level, shooter, calculateDamage(shooter, staffStack), getCriticalChance(shooter, staffStack), getKnockback(staffStack));
    }

    @Override
    protected float getProjectileSpeed(ItemStack staffStack) {
        // Speed is the base projectile speed × max(0.05, 1 + velocity bonus). For example, a −0.3
        // bonus gives 0.7× speed, and any bonus of −0.95 or lower stays at 0.05×.
        double speedMultiplier = Math.max(0.05D, 1.0D + ModifierData.getBonuses(staffStack).velocity());
        return (float) (baseStats().projectileSpeed() * speedMultiplier);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The parent's tooltip lines come first, and the scythe's own line is added after them.
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("tooltip.celestemod.demon_scythe.line1").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }
}
