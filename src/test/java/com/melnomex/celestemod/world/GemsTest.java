/*
 * Checks that a budding amber block in the shared game grows a cluster on one of its six sides
 * under a very high random tick speed. A budding diamond block placed ten blocks away must grow
 * nothing, because its state does not tick randomly. The test also checks which items JEI has
 * removed from its list. The finally block restores the tick speed and clears both budding blocks
 * and all of their neighbours.
 */
package com.melnomex.celestemod.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.items.ModItems;

import host.Launcher;

import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

/** J25: budding gem blocks grow buds up to clusters on random ticks; the retired diamond and emerald sets do not. */
class GemsTest {
    private static final int X = 2570;

    @Test
    void buddingBlockGrowsBudsToAClusterAndRetiredOnesStayBare() {
        Launcher game = TestHost.game();
        ServerLevel level = game.player.serverLevel();
        BlockPos amber = new BlockPos(X, 70, 0);
        // The blocks are ten apart, so nothing that grows on one can touch the other.
        BlockPos diamond = new BlockPos(X + 10, 70, 0);
        level.setBlock(amber, ModBlocks.BUDDING_AMBER.get().defaultBlockState(), 3);
        level.setBlock(diamond, ModBlocks.BUDDING_DIAMOND.get().defaultBlockState(), 3);
        GameRules.IntegerValue speed = level.getGameRules().getRule(GameRules.RULE_RANDOMTICKING);
        // The current tick speed is saved so the finally block can put it back.
        int before = speed.get();
        try {
            // About one random tick per block per game tick.
            speed.set(4096, level.getServer());
            boolean cluster = false;
            // The loop stops on the first tick that shows an amber cluster on any face, trying up
            // to 2000 ticks.
            for (int tick = 0; tick < 2000 && !cluster; tick++) {
                game.tick();
                for (Direction direction : Direction.values()) {
                    BlockState grown = level.getBlockState(amber.relative(direction));
                    if (grown.is(ModBlocks.AMBER_CLUSTER.get())) {
                        // A cluster must face away from the budding block, in the same direction
                        // it grew from it.
                        assertEquals(direction, grown.getValue(AmethystClusterBlock.FACING));
                        cluster = true;
                    }
                }
            }
            assertTrue(cluster, "an amber cluster grew");
            for (Direction direction : Direction.values()) {
                assertTrue(level.getBlockState(diamond.relative(direction)).isAir(), "the retired budding diamond grows nothing");
            }
        } finally {
            speed.set(before, level.getServer());
            // Both centres and their six neighbours are set to air, which clears any buds that
            // grew.
            for (BlockPos center : List.of(amber, diamond)) {
                for (Direction direction : Direction.values()) {
                    level.setBlock(center.relative(direction), Blocks.AIR.defaultBlockState(), 3);
                }
                level.setBlock(center, Blocks.AIR.defaultBlockState(), 3);
            }
        }
        // The budding diamond does not tick randomly at all, so under any tick speed it can grow
        // nothing.
        assertFalse(ModBlocks.BUDDING_DIAMOND.get().defaultBlockState().isRandomlyTicking());
        // JEI lists no retired cluster item.
        List<ItemStack> removed = game.jei.getRemovedIngredients(VanillaTypes.ITEM_STACK);
        assertTrue(removed.stream().anyMatch(stack -> stack.is(ModItems.BUDDING_EMERALD.get())));
        assertTrue(removed.stream().anyMatch(stack -> stack.is(ModItems.DIAMOND_CLUSTER.get())));
        assertFalse(removed.stream().anyMatch(stack -> stack.is(ModItems.BUDDING_AMBER.get())));
    }
}
