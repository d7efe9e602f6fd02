/*
 * Fills an empty or part-filled wooden bucket with 250 mB of honey when it is used on a beehive at
 * full honey level. The checks run from the held item, to the block state, to interaction
 * permission, and the client returns SUCCESS before anything changes. The server then swaps the
 * held item, awards the use stat, plays the fill sound and emits the pickup game event. A
 * campfire-smoked hive then has its honey level reset quietly; otherwise any bees are angered
 * through the invoker accessor and released.
 */
package com.melnomex.celestemod.mechanics.buckets;

import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mixin.BeehiveBlockInvoker;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BeehiveBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * Fills wooden buckets with honey from full beehives, following the vanilla bottle-filling
 * behaviour for smoke, angering and releasing bees.
 */
public final class WoodenBucketHive {
    private WoodenBucketHive() {}

    public static InteractionResult collect(UseOnContext context) {
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        if (player == null || !stack.is(ModItems.WOODEN_BUCKET.get()) && !stack.is(ModItems.WOODEN_HONEY_BUCKET.get()))
            return InteractionResult.PASS;
        int current = WoodenBucketContents.honeyAmount(stack);
        // A bucket counts only if a full harvest fits, so anything above 750 stored passes, which
        // makes 750 + 250 = 1000 the last fill.
        if (current > WoodenBucketContents.CAPACITY - WoodenBucketContents.HIVE_HONEY) return InteractionResult.PASS;

        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        // 5 is the beehive's top honey level, so lower levels leave the click to other handlers.
        if (!(state.getBlock() instanceof BeehiveBlock hive) || state.getValue(BeehiveBlock.HONEY_LEVEL) < 5)
            return InteractionResult.PASS;
        if (!level.mayInteract(player, pos) || !player.mayUseItemAt(pos, context.getClickedFace(), stack))
            return InteractionResult.FAIL;
        if (level.isClientSide) return InteractionResult.SUCCESS;

        // withHoney keeps the held stack's other components on the filled result.
        ItemStack result = WoodenBucketContents.withHoney(stack, current + WoodenBucketContents.HIVE_HONEY);
        // Capture the item first; createFilledResult may shrink the hand stack to empty.
        Item item = stack.getItem();
        // createFilledResult either replaces a lone held bucket or shrinks the held stack and
        // gives the filled bucket separately, so from a stack of several buckets one is filled and
        // the rest stay in hand.
        player.setItemInHand(context.getHand(), ItemUtils.createFilledResult(stack, player, result));
        player.awardStat(Stats.ITEM_USED.get(item));
        level.playSound(null, pos, SoundEvents.BOTTLE_FILL, SoundSource.BLOCKS, 1.0F, 1.0F);
        level.gameEvent(player, GameEvent.FLUID_PICKUP, pos);
        if (CampfireBlock.isSmokeyPos(level, pos)) {
            hive.resetHoneyLevel(level, state, pos);
        } else {
            // Bees are angered only when the hive entity holds some, but the emergency release
            // below runs either way.
            if (level.getBlockEntity(pos) instanceof BeehiveBlockEntity hiveEntity && !hiveEntity.isEmpty())
                ((BeehiveBlockInvoker) hive).celestemod$angerNearbyBees(level, pos);
            hive.releaseBeesAndResetHoneyLevel(level, state, pos, player, BeehiveBlockEntity.BeeReleaseStatus.EMERGENCY);
        }
        return InteractionResult.CONSUME;
    }
}
