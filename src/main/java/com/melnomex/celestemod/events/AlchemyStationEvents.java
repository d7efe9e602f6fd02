/*
 * Turns right-clicking the top face of a block with a water bottle into placing the bottled water
 * station in the space above, cancelling the normal interaction only when that placement is
 * possible.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.blocks.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Right-clicking the top face of a block with a water bottle places a Bottled
 * Water Station above it and consumes the bottle (unless in creative mode).
 */
@EventBusSubscriber(modid = "celestemod")
public final class AlchemyStationEvents {

    private AlchemyStationEvents() {
    }

    @SubscribeEvent
    public static void placeWaterBottleStation(PlayerInteractEvent.RightClickBlock event) {
        ItemStack held = event.getItemStack();
        // Any other item, or a click on a side or bottom face, is left to normal handling.
        if (!isWaterBottle(held) || event.getFace() != Direction.UP) {
            return;
        }

        BlockPos target = event.getPos().above();
        Level level = event.getLevel();
        BlockState existing = level.getBlockState(target);
        BlockState bottleState = ModBlocks.BOTTLED_WATER_STATION.get().defaultBlockState();
        // If the space above holds a non-replaceable block, or the station could not stand there,
        // the event is left untouched.
        if (!existing.canBeReplaced() || !bottleState.canSurvive(level, target)) {
            return;
        }

        // Cancelling on both sides keeps the client from also running the bottle's own use; only
        // the server places the block.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (level.isClientSide) {
            return;
        }
        // The bottle is consumed and the sound played only when setBlock succeeds, and creative
        // players keep their bottle.
        if (level.setBlock(target, bottleState, Block.UPDATE_ALL)) {
            if (!event.getEntity().getAbilities().instabuild) {
                held.shrink(1);
            }
            level.playSound(null, target, SoundEvents.GLASS_PLACE, SoundSource.BLOCKS, 0.8F, 1.0F);
        }
    }

    /**
     * Only the plain potion item counts, so splash and lingering water bottles are excluded.
     */
    private static boolean isWaterBottle(ItemStack stack) {
        if (!stack.is(Items.POTION)) {
            return false;
        }
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        return contents != null && contents.is(Potions.WATER);
    }
}
