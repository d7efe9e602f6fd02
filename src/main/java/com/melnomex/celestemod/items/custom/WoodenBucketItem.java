/*
 * Handles right-clicks for a wooden bucket item whose variant (empty, water or honey) is fixed by
 * the Kind given to the constructor. Use on a block goes to WoodenBucketHive.collect, except for
 * the water variant. Use in the air casts a ray from the player's view and hands the hit to useAt.
 * That method picks up a fluid source, places the bucket's fluid, or burns an empty bucket aimed
 * at lava. On success the server awards the use stat, emits a game event, fires the matching
 * advancement trigger and returns the stack built by ItemUtils.createFilledResult.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.buckets.WoodenBucketContents;
import com.melnomex.celestemod.mechanics.buckets.WoodenBucketHive;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.fluids.FluidActionResult;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;

public final class WoodenBucketItem extends Item
{
    /**
     * Fixed at construction; it selects which branches of useOn, use, useAt and appendHoverText
     * run for this item.
     */
    private final Kind kind;

    public WoodenBucketItem(Kind kind, Properties properties)
    {
        super(properties);
        this.kind = kind;
    }

    @Override
    public InteractionResult useOn(UseOnContext context)
    {
        // Returning PASS for the water variant makes the game fall through to use(), so a water
        // bucket always places rather than collecting.
        return kind == Kind.WATER ? InteractionResult.PASS : WoodenBucketHive.collect(context);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand)
    {
        ItemStack stack = player.getItemInHand(hand);
        // True for an empty bucket and for a honey bucket below CAPACITY; a full honey bucket or a
        // water bucket places instead. Fluid.ANY stops the ray at a fluid surface, while NONE lets
        // it pass through fluid to the solid block behind it, where placement happens.
        boolean takeSource = kind == Kind.EMPTY
                || kind == Kind.HONEY && WoodenBucketContents.honeyAmount(stack) < WoodenBucketContents.CAPACITY;
        BlockHitResult hit = getPlayerPOVHitResult(
                level,
                player,
                takeSource ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE);
        return useAt(level, player, hand, hit);
    }

    /**
     * Works on a hit that has already been computed, so the ray's fluid mode decides whether pos
     * is the fluid block itself or the block behind it.
     */
    public InteractionResultHolder<ItemStack> useAt(Level level, Player player, InteractionHand hand, BlockHitResult hit)
    {
        ItemStack bucket = player.getItemInHand(hand);
        if (hit.getType() != HitResult.Type.BLOCK)
        {
            return InteractionResultHolder.pass(bucket);
        }

        BlockPos pos = hit.getBlockPos();
        // The neighbour on the hit face, where fluid goes when the hit block cannot hold it.
        BlockPos placementPos = pos.relative(hit.getDirection());
        // bucket.is(this) rejects the call if the hand no longer holds this item; the permission
        // checks run before anything is changed.
        if (!bucket.is(this)
                || !level.mayInteract(player, pos)
                || !player.mayUseItemAt(placementPos, hit.getDirection(), bucket))
        {
            return InteractionResultHolder.fail(bucket);
        }

        FluidState targetFluid = level.getFluidState(pos);
        // Computed again here because useAt can be reached without going through use().
        boolean takeSource = kind == Kind.EMPTY
                || kind == Kind.HONEY && WoodenBucketContents.honeyAmount(bucket) < WoodenBucketContents.CAPACITY;

        // An empty wooden bucket burns up when used on lava
        if (kind == Kind.EMPTY && (targetFluid.is(Fluids.LAVA) || targetFluid.is(Fluids.FLOWING_LAVA) || targetFluid.is(FluidTags.LAVA)))
        {
            // Only the server consumes the bucket and plays the effects; sidedSuccess still
            // reports success on the client.
            if (!level.isClientSide)
            {
                // Removes one bucket, so a stack of several loses only one.
                bucket.shrink(1);
                player.awardStat(Stats.ITEM_USED.get(this));
                level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.65F, 1.8F);
                if (level instanceof ServerLevel serverLevel)
                {
                    ParticleEffects.emit(serverLevel, ParticleTypes.SMOKE, hit.getLocation().x, hit.getLocation().y + 0.1, hit.getLocation().z, 6, 0.12, 0.1, 0.12, 0.02);
                }
            }
            return InteractionResultHolder.sidedSuccess(bucket, level.isClientSide);
        }

        // Every step below changes the world or the inventory, so it runs only on the server.
        if (level.isClientSide)
        {
            return InteractionResultHolder.sidedSuccess(bucket, true);
        }

        FluidActionResult interaction;
        // Starts at the hit block and moves to placementPos when placing into a block that cannot
        // take the liquid; the game event and the PLACED_BLOCK trigger both use this position.
        BlockPos actedPos = pos;
        if (takeSource)
        {
            BlockState targetState = level.getBlockState(pos);
            if (targetState.getBlock() instanceof BucketPickup pickup)
            {
                // Rejects flowing fluid, fluids that WoodenBucketContents does not accept, and
                // honey buckets that already hold honey. A honey bucket at 0 of CAPACITY can take
                // a source, but one holding any honey fails here even though takeSource was true.
                if (!targetFluid.isSource()
                        || !WoodenBucketContents.acceptsFluid(targetFluid.getType())
                        || (kind == Kind.HONEY && WoodenBucketContents.honeyAmount(bucket) > 0))
                {
                    return InteractionResultHolder.fail(bucket);
                }

                // Removes the fluid from the world; the returned stack is used only to detect
                // failure and is then discarded.
                ItemStack pickedUp = pickup.pickupBlock(player, level, pos, targetState);
                if (pickedUp.isEmpty())
                {
                    return InteractionResultHolder.fail(bucket);
                }
                // The bucket is always filled to CAPACITY, with water when the target counts as
                // water and with the honey fluid otherwise.
                Fluid pickedFluid = WoodenBucketContents.isWater(targetFluid.getType()) ? Fluids.WATER : WoodenBucketContents.honeyFluid();
                interaction = new FluidActionResult(WoodenBucketContents.withFluid(bucket, new FluidStack(pickedFluid, WoodenBucketContents.CAPACITY)));
                pickup.getPickupSound(targetState).ifPresent(sound ->
                        player.playSound(sound, 1.0F, 1.0F));
            }
            else
            {
                // Blocks that are not BucketPickup go through NeoForge's generic fluid pickup.
                interaction = FluidUtil.tryPickUpFluid(bucket, player, level, pos, hit.getDirection());
            }
        }
        else
        {
            FluidStack fluid = WoodenBucketContents.containedFluid(bucket);
            if (fluid.isEmpty())
            {
                return InteractionResultHolder.fail(bucket);
            }

            BlockState targetState = level.getBlockState(pos);
            // A liquid container that accepts this fluid is filled in place; any other block sends
            // the fluid to the neighbour on the hit face.
            if (!(targetState.getBlock() instanceof LiquidBlockContainer liquidContainer) || !liquidContainer.canPlaceLiquid(player, level, pos, targetState, fluid.getFluid()))
            {
                actedPos = placementPos;
            }

            // Permission is checked again because actedPos may now differ from the pos checked
            // earlier.
            if (!level.mayInteract(player, actedPos) || !player.mayUseItemAt(actedPos, hit.getDirection(), bucket))
            {
                return InteractionResultHolder.fail(bucket);
            }

            // Queried before placing, because placement changes the target position; a fluid that
            // vaporizes skips the empty sound below.
            boolean vaporizes = fluid.getFluidType().isVaporizedOnPlacement(level, actedPos, fluid);
            interaction = FluidUtil.tryPlaceFluid(player, level, hand, actedPos, bucket, fluid);
            if (interaction.isSuccess() && !vaporizes && player instanceof ServerPlayer serverPlayer)
            {
                SoundEvent sound = fluid.getFluidType().getSound(fluid, SoundActions.BUCKET_EMPTY);
                if (sound != null)
                {
                    serverPlayer.playNotifySound(sound, SoundSource.BLOCKS, 1.0F, 1.0F);
                }
            }
        }

        // A single failure check covers both the pickup and the placement branches.
        if (!interaction.isSuccess())
        {
            return InteractionResultHolder.fail(bucket);
        }

        player.awardStat(Stats.ITEM_USED.get(this));
        level.gameEvent(player, takeSource ? GameEvent.FLUID_PICKUP : GameEvent.FLUID_PLACE, actedPos);
        if (player instanceof ServerPlayer serverPlayer)
        {
            if (takeSource)
            {
                CriteriaTriggers.FILLED_BUCKET.trigger(serverPlayer, interaction.getResult());
            }
            else
            {
                CriteriaTriggers.PLACED_BLOCK.trigger(serverPlayer, actedPos, bucket);
            }
        }

        // Swaps one bucket for the result stack, following the vanilla rules for creative mode and
        // for stacks larger than one.
        ItemStack result = ItemUtils.createFilledResult(bucket, player, interaction.getResult());
        // Passing false yields the server-side result, since the client returned earlier.
        return InteractionResultHolder.sidedSuccess(result, false);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag)
    {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        if (kind == Kind.EMPTY)
        {
            tooltipComponents.add(Component.translatable("tooltip.celestemod.wooden_bucket.lava").withStyle(ChatFormatting.GOLD));
        }
        if (kind == Kind.HONEY)
        {
            // The current honey amount and CAPACITY are passed as the two translation arguments.
            tooltipComponents.add(Component.translatable("tooltip.celestemod.wooden_honey_bucket.amount", WoodenBucketContents.honeyAmount(stack), WoodenBucketContents.CAPACITY).withStyle(ChatFormatting.GOLD));
            tooltipComponents.add(Component.translatable("tooltip.celestemod.wooden_honey_bucket.sources").withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * EMPTY picks up fluids and burns on lava, WATER only places, and HONEY picks up or places
     * depending on its stored amount.
     */
    public enum Kind
    {
        EMPTY,
        WATER,
        HONEY
    }
}
