/*
 * Ties an item to one hook variant: on the server, use delegates to GrapplingHooks and records the
 * stat only on success. After that, both sides start an item use lasting up to 72,000 ticks. The
 * tooltip shows controls and the variant's reach.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.grappling.GrapplingHooks;
import com.melnomex.celestemod.mechanics.grappling.HookVariant;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/** Grappling-hook item bound to one hook variant. */
public final class GrapplingHookItem extends Item {
    private final HookVariant variant;

    public GrapplingHookItem(Properties properties, HookVariant variant) {
        super(properties);
        this.variant = variant;
    }

    public HookVariant variant() {
        return variant;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client never calls GrapplingHooks and always reaches startUsingItem.
        if (player instanceof ServerPlayer serverPlayer && !level.isClientSide) {
            // A refused hook returns before startUsingItem, so the server begins no use.
            if (!GrapplingHooks.use(serverPlayer, hand)) {
                return InteractionResultHolder.fail(stack);
            }
            player.awardStat(Stats.ITEM_USED.get(this));
        }
        // Item use starts on both sides.
        player.startUsingItem(hand);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72_000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
            List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.celestemod.grappling_hook.control")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.celestemod.grappling_hook.release")
                .withStyle(ChatFormatting.DARK_GRAY));
        // Reach is printed with three decimals, then trailing zeros and a bare trailing dot are
        // stripped: 2.500 becomes 2.5 and 12.000 becomes 12.
        tooltip.add(Component.translatable("tooltip.celestemod.grappling_hook.reach",
                        Component.literal(String.format(Locale.ROOT, "%.3f",
                                variant.reachBlocks()).replaceAll("0+$", "").replaceAll("\\.$", "")))
                .withStyle(ChatFormatting.GRAY));
    }
}
