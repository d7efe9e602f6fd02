/*
 * A throwable dynamite item. Each instance is bound to a DynamiteProjectile variant and a
 * DynamiteStats record. On the server, use() creates the matching projectile, throws it from the
 * player's hand and consumes one item unless the player can build instantly. It then starts the
 * cooldown. The tooltip always shows the large-explosion line and adds a second line for the
 * bouncy and sticky variants.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.entity.projectile.DynamiteProjectile;
import com.melnomex.celestemod.mechanics.ranged.StaffCastingOrigin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class DynamiteItem extends Item {
    private static final double PROJECTILE_SPEED_SCALE = 0.2916666666666667D;
    private final DynamiteProjectile.Variant variant;
    private final DynamiteStats stats;

    public DynamiteItem(DynamiteProjectile.Variant variant, DynamiteStats stats, Properties properties) {
        super(properties);
        this.variant = variant;
        this.stats = stats;
    }

    public DynamiteStats stats() {
        return stats;
    }

    /**
     * A new list is built on each call. Variants other than BOUNCY and STICKY get only the
     * explosion line.
     */
    public List<Component> descriptionLines() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("tooltip.celestemod.common.large_explosion").withStyle(ChatFormatting.GRAY));
        if (variant == DynamiteProjectile.Variant.BOUNCY) {
            lines.add(Component.translatable("tooltip.celestemod.common.bouncy").withStyle(ChatFormatting.AQUA));
        } else if (variant == DynamiteProjectile.Variant.STICKY) {
            lines.add(Component.translatable("tooltip.celestemod.common.sticky").withStyle(ChatFormatting.YELLOW));
        }
        return lines;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The cooldown is checked on both sides, so the client also reports failure while the item
        // is cooling down.
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }

        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            DynamiteProjectile projectile = DynamiteProjectile.create(variant, serverPlayer.serverLevel(), serverPlayer, stats);
            // The projectile is given a new single-item stack of this item, not the held stack,
            // which shrink may later change.
            projectile.setItem(new ItemStack(this));
            StaffCastingOrigin.shootFromHand(
                projectile,
                serverPlayer,
                hand,
                serverPlayer.getXRot(),
                serverPlayer.getYRot(),
                (float) (stats.velocity() * PROJECTILE_SPEED_SCALE),
                0.35F
            );
            // If the entity cannot be added, the use fails before any item is consumed or the
            // cooldown starts.
            if (!serverPlayer.serverLevel().addFreshEntity(projectile)) {
                return InteractionResultHolder.fail(stack);
            }

            if (!serverPlayer.getAbilities().instabuild) {
                stack.shrink(1);
            }

            serverPlayer.getCooldowns().addCooldown(this, stats.useTime());
            serverPlayer.awardStat(Stats.ITEM_USED.get(this));
            level.playSound(null, serverPlayer.blockPosition(), SoundEvents.SNOWBALL_THROW, SoundSource.PLAYERS, 0.75F, 0.62F);
        }

        // This returns success on the client, and also on a server-side player that is not a
        // ServerPlayer, even though nothing was thrown.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.addAll(descriptionLines());
    }

    public record DynamiteStats(float damage, double knockback, int useTime, double velocity) {
    }
}
