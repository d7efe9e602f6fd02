/*
 * Checks the wooden bucket's two ways of filling. Used while aimed at a water source, it becomes a
 * wooden water bucket holding 1000 and the source is removed. Used on a beehive at honey level 5,
 * it gains 250 honey and the hive drops to level 0. Contents are read through WoodenBucketContents
 * and, for water, through NeoForge's item fluid capability. tearDown turns the hive back to air
 * and the pool back to dirt, then resets the support state.
 */
package com.melnomex.celestemod.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.mechanics.buckets.WoodenBucketContents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J50: the wooden bucket picks up water and takes honey from a full beehive; its fluid capability. */
class WoodenBucketTest {
    /**
     * The offset of 320 from AREA_X keeps this area apart from the other item tests.
     */
    private static final int X = ItemTestSupport.AREA_X + 320;
    /**
     * The pool sits at y=64, one block below the height the player is moved to.
     */
    private static final BlockPos POOL = new BlockPos(X + 1, 64, 3);
    /**
     * The hive is a separate block from the pool, so the two tests do not interfere.
     */
    private static final BlockPos HIVE = new BlockPos(X + 3, 65, 1);

    @AfterEach
    void tearDown() {
        ItemTestSupport.fill(HIVE, HIVE, Blocks.AIR.defaultBlockState());
        ItemTestSupport.fill(POOL, POOL, Blocks.DIRT.defaultBlockState());
        ItemTestSupport.reset();
    }

    @Test
    void anEmptyBucketPicksUpAWaterSource() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 6);
        ItemTestSupport.level().setBlockAndUpdate(POOL, Blocks.WATER.defaultBlockState());
        // Standing beside the pool, looking down at it.
        player.teleportTo(X + 1.5, 65.0, 2.5);
        player.setXRot(70.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WOODEN_BUCKET.get()));

        ItemTestSupport.use(player, InteractionHand.MAIN_HAND);

        assertEquals(ModItems.WOODEN_WATER_BUCKET.get(), player.getMainHandItem().getItem());
        assertTrue(ItemTestSupport.level().getFluidState(POOL).isEmpty(), "the source is taken");
        // 1000 is one full bucket in NeoForge fluid units.
        assertEquals(1000, WoodenBucketContents.containedFluid(player.getMainHandItem()).getAmount());
        // Another mod sees the water through the fluid capability.
        IFluidHandlerItem handler = Capabilities.FluidHandler.ITEM.getCapability(player.getMainHandItem(), null);
        assertNotNull(handler, "the wooden water bucket has a fluid handler");
        assertEquals(1000, handler.getFluidInTank(0).getAmount());
    }

    @Test
    void aFullHiveFillsTheBucketWithAQuarterOfHoney() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 6);
        // 5 is the highest HONEY_LEVEL a beehive has, the only level that gives honey here.
        ItemTestSupport.level().setBlockAndUpdate(HIVE, Blocks.BEEHIVE.defaultBlockState().setValue(BeehiveBlock.HONEY_LEVEL, 5));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WOODEN_BUCKET.get()));

        ItemTestSupport.useOn(player, InteractionHand.MAIN_HAND, HIVE, Direction.WEST);
        assertEquals(ModItems.WOODEN_HONEY_BUCKET.get(), player.getMainHandItem().getItem());
        // 250 is a quarter of the 1000 capacity.
        assertEquals(250, WoodenBucketContents.honeyAmount(player.getMainHandItem()));
        assertEquals(0, ItemTestSupport.level().getBlockState(HIVE).getValue(BeehiveBlock.HONEY_LEVEL), "the hive is emptied");

        // A hive that is not full gives nothing; three more full hives fill the bucket.
        ItemTestSupport.useOn(player, InteractionHand.MAIN_HAND, HIVE, Direction.WEST);
        assertEquals(250, WoodenBucketContents.honeyAmount(player.getMainHandItem()));
        // Three more full hives add 3 × 250 to the 250 already held: 250 + 750 = 1000.
        for (int i = 0; i < 3; i++) {
            ItemTestSupport.level().setBlockAndUpdate(HIVE, Blocks.BEEHIVE.defaultBlockState().setValue(BeehiveBlock.HONEY_LEVEL, 5));
            ItemTestSupport.useOn(player, InteractionHand.MAIN_HAND, HIVE, Direction.WEST);
        }
        assertEquals(1000, WoodenBucketContents.honeyAmount(player.getMainHandItem()));
        // A full bucket leaves a full hive alone.
        ItemTestSupport.level().setBlockAndUpdate(HIVE, Blocks.BEEHIVE.defaultBlockState().setValue(BeehiveBlock.HONEY_LEVEL, 5));
        ItemTestSupport.useOn(player, InteractionHand.MAIN_HAND, HIVE, Direction.WEST);
        // The full bucket takes nothing, so the hive keeps level 5.
        assertEquals(5, ItemTestSupport.level().getBlockState(HIVE).getValue(BeehiveBlock.HONEY_LEVEL));
    }
}
