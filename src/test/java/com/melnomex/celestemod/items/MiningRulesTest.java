package com.melnomex.celestemod.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.config.ServerConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J44: pickaxe levels by tags, meteorite mining, disabled vanilla content. */
class MiningRulesTest {
    private static final int X = ItemTestSupport.AREA_X + 120;
    private static final BlockPos ORE = new BlockPos(X + 2, 65, 2);

    @AfterEach
    void tearDown() {
        ServerConfig.RESTRICTED_CONTENT.set(List.of());
        ItemTestSupport.level().removeBlock(ORE, false);
        dropsAtOre().forEach(ItemEntity::discard);
        ItemTestSupport.reset();
    }

    private static List<ItemEntity> dropsAtOre() {
        return ItemTestSupport.level().getEntitiesOfClass(ItemEntity.class, new AABB(ORE).inflate(2.0));
    }

    private static float progressWith(ServerPlayer player, Item pickaxe, Block block) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(pickaxe));
        BlockState state = block.defaultBlockState();
        ItemTestSupport.level().setBlockAndUpdate(ORE, state);
        return state.getDestroyProgress(player, ItemTestSupport.level(), ORE);
    }

    /** Breaks the ore with the given pickaxe and returns what dropped. */
    private static List<ItemEntity> mine(ServerPlayer player, Item pickaxe, Block block) {
        dropsAtOre().forEach(ItemEntity::discard);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(pickaxe));
        ItemTestSupport.level().setBlockAndUpdate(ORE, block.defaultBlockState());
        assertTrue(player.gameMode.destroyBlock(ORE));
        return dropsAtOre();
    }

    @Test
    void aPickaxeBelowTheOreLevelMinesItSlowlyAndGetsNoDrop() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 5);
        Block lead = ModBlocks.LEAD_ORE.get();

        // Lead ore needs level 3: the copper pickaxe (level 2) mines at half speed, as a wrong tool.
        float copper = progressWith(player, ModItems.COPPER_PICKAXE.get(), lead);
        float leadPickaxe = progressWith(player, ModItems.LEAD_PICKAXE.get(), lead);
        assertEquals(leadPickaxe * 0.5F * 30.0F / 100.0F, copper, 1.0E-6F);
        assertTrue(mine(player, ModItems.COPPER_PICKAXE.get(), lead).isEmpty(), "a low pickaxe gets no drop");
        List<ItemEntity> drops = mine(player, ModItems.LEAD_PICKAXE.get(), lead);
        assertEquals(1, drops.size());
        assertEquals(ModItems.RAW_LEAD.get(), drops.get(0).getItem().getItem());
        // Tin ore (level 2) drops its raw tin to the copper pickaxe.
        List<ItemEntity> tin = mine(player, ModItems.COPPER_PICKAXE.get(), ModBlocks.TIN_ORE.get());
        assertEquals(1, tin.size());
        assertEquals(ModItems.RAW_TIN.get(), tin.get(0).getItem().getItem());
        // A vanilla pickaxe (not a mod pickaxe) follows the level 1 rules.
        assertTrue(mine(player, Items.DIAMOND_PICKAXE, lead).isEmpty());
        assertTrue(mine(player, Items.DIAMOND_PICKAXE, ModBlocks.TIN_ORE.get()).isEmpty());

        // Meteorite needs a pickaxe from the can_mine_meteorite tag, whatever its level.
        Block meteorite = ModBlocks.METEORITE_ORE.get();
        float silver = progressWith(player, ModItems.SILVER_PICKAXE.get(), meteorite);
        float tungsten = progressWith(player, ModItems.TUNGSTEN_PICKAXE.get(), meteorite);
        assertTrue(silver < tungsten, "the silver pickaxe (level 4, not tagged) mines meteorite slowly");
        List<ItemEntity> raw = mine(player, ModItems.PLATINUM_PICKAXE.get(), meteorite);
        assertEquals(1, raw.size());
        assertEquals(ModItems.RAW_METEORITE.get(), raw.get(0).getItem().getItem());

        // Creative players skip the rules: no half speed.
        player.gameMode.changeGameModeForPlayer(net.minecraft.world.level.GameType.CREATIVE);
        assertEquals(copper * 2.0F, progressWith(player, ModItems.COPPER_PICKAXE.get(), lead), 1.0E-6F);
    }

    @Test
    void disabledVanillaContentRefusesUse() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 5);
        Block lead = ModBlocks.LEAD_ORE.get();
        ServerConfig.RESTRICTED_CONTENT.set(List.of("minecraft:iron_pickaxe", "celestemod:sugar_cookie", "celestemod:lead_ore"));

        // A disabled tool never breaks a block and drops nothing.
        assertEquals(0.0F, progressWith(player, Items.IRON_PICKAXE, lead));
        assertFalse(player.hasCorrectToolForDrops(lead.defaultBlockState(), player.level(), ORE));
        InteractionResult onBlock = ItemTestSupport.useOn(player, InteractionHand.MAIN_HAND, ORE, Direction.UP);
        assertEquals(InteractionResult.FAIL, onBlock);
        // A disabled ore drops nothing, even to the right pickaxe.
        assertTrue(mine(player, ModItems.LEAD_PICKAXE.get(), lead).isEmpty());
        // A disabled item cannot start being used.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SUGAR_COOKIE.get()));
        ItemTestSupport.use(player, InteractionHand.MAIN_HAND);
        assertFalse(player.isUsingItem());

        // Turning the option off lifts the restriction.
        ServerConfig.DISABLED_VANILLA_CONTENT.set(false);
        try {
            assertTrue(progressWith(player, Items.IRON_PICKAXE, lead) > 0.0F);
        } finally {
            ServerConfig.DISABLED_VANILLA_CONTENT.set(true);
        }
    }
}
