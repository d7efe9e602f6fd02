/*
 * Checks three heart behaviours on the test host's shared server player: using crystal hearts,
 * breaking the crystal heart block, and dropped hearts healing by pickup. Each test first places
 * the player in this class's strip of the items area through ItemTestSupport.standAt. The heart
 * field carries state from a test to tearDown. Any test that spawns or finds a heart ItemEntity
 * stores it there so tearDown can discard it. tearDown then clears the crystal count and both
 * max-health modifiers before the shared reset.
 */
package com.melnomex.celestemod.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.mechanics.health.CrystalHeartHealth;

import com.melnomex.celestemod.config.ServerConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J43: crystal hearts raise max health up to the cap; dropped hearts heal an injured player in range. */
class HeartsTest {
    /**
     * Offset 200 gives these tests their own strip; with AREA_X at 4000, X is 4200.
     */
    private static final int X = ItemTestSupport.AREA_X + 200;
    private ItemEntity heart;

    @AfterEach
    void tearDown() {
        ServerPlayer player = ItemTestSupport.game().player;
        if (heart != null) {
            heart.discard();
        }
        // This runs before reset because reset sets health to getMaxHealth(). With the modifiers
        // already gone, that refill uses the base maximum, not a crystal-raised one.
        forgetHearts(player);
        ItemTestSupport.reset();
    }

    /** No crystals used and no max-health modifiers: a player with no saved data. */
    private static void forgetHearts(ServerPlayer player) {
        // Zeroing the count alone leaves the attribute modifiers on the live player, so both ids
        // are also removed by hand. Removing a modifier the player does not have is harmless.
        CrystalHeartHealth.setUsed(player, 0);
        for (String id : new String[]{"starting_health_reduction", "crystal_heart_max_health"}) {
            player.getAttribute(Attributes.MAX_HEALTH).removeModifier(ResourceLocation.fromNamespaceAndPath("celestemod", id));
        }
    }

    @Test
    void aCrystalHeartRaisesMaxHealthByTwoUpToItsCap() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 4);
        // A player with no saved data logs in (as the host does) with the configured starting health.
        forgetHearts(player);
        // After forgetHearts the player looks like one with no saved data. The posted login event
        // lets the login handlers apply the configured starting health, which the next assertion
        // checks.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        float max = player.getMaxHealth();
        assertEquals(ServerConfig.INITIAL_MAX_HEALTH.get().floatValue(), max);
        // Max health is the starting health plus 2 per crystal.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CRYSTAL_HEART.get(), 20));

        // Holding a stack of 20 leaves hearts in hand after the cap is reached. That lets the
        // refused use at the cap show up as an unchanged count.
        ItemTestSupport.use(player, InteractionHand.MAIN_HAND);
        assertEquals(max + 2.0F, player.getMaxHealth());
        assertEquals(1, CrystalHeartHealth.getUsed(player));
        // One heart is consumed per successful use: 20 becomes 19.
        assertEquals(19, player.getMainHandItem().getCount());

        // The loop starts at 1 because the first use already happened above, so exactly
        // MAX_CRYSTALS hearts are used in total.
        for (int i = 1; i < CrystalHeartHealth.MAX_CRYSTALS; i++) {
            ItemTestSupport.use(player, InteractionHand.MAIN_HAND);
        }
        assertEquals(max + 2.0F * CrystalHeartHealth.MAX_CRYSTALS, player.getMaxHealth());
        // At the cap the heart is refused and kept.
        ItemTestSupport.use(player, InteractionHand.MAIN_HAND);
        assertEquals(max + 2.0F * CrystalHeartHealth.MAX_CRYSTALS, player.getMaxHealth());
        // Only the MAX_CRYSTALS successful uses consumed a heart; the refused one left the stack
        // as it was.
        assertEquals(20 - CrystalHeartHealth.MAX_CRYSTALS, player.getMainHandItem().getCount());
    }

    @Test
    void breakingACrystalHeartBlockDropsTheHeart() {
        ServerPlayer player = ItemTestSupport.standAt(X, 20, 4);
        BlockPos pos = new BlockPos(X + 2, 65, 22);
        player.level().setBlockAndUpdate(pos, ModBlocks.CRYSTAL_HEART.get().defaultBlockState());
        // Breaking through the game mode follows the player's normal break path, so the block's
        // drops spawn as item entities.
        assertTrue(player.gameMode.destroyBlock(pos));
        // Inflating by 1.0 searches a 3x3x3 box centred on the broken block, where the drop
        // appears.
        List<ItemEntity> drops = player.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1.0));
        assertEquals(1, drops.size());
        // Stored so tearDown discards it.
        heart = drops.get(0);
        assertEquals(ModItems.CRYSTAL_HEART.get(), heart.getItem().getItem());
    }

    @Test
    void aDroppedHeartHealsAnInjuredPlayerInRangeOnly() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 10);
        // standAt put the player at X+1.5, so this heart at X+8.5 is 7 blocks away along x.
        heart = new ItemEntity(player.level(), X + 8.5, 65.0, 1.5, new ItemStack(ModItems.HEART.get()));
        player.level().addFreshEntity(heart);
        // Health 10 leaves room below the maximum for the heal to show.
        player.setHealth(10.0F);

        // Seven blocks away: out of reach.
        ItemTestSupport.game().tick(4);
        assertEquals(10.0F, player.getHealth());
        assertFalse(heart.isRemoved());

        // Within four blocks: the heart heals 4 and is gone.
        player.teleportTo(X + 6.5, 65.0, 1.5);
        ItemTestSupport.game().tick(4);
        // Health goes from 10 to 10 + 4 = 14.
        assertEquals(14.0F, player.getHealth());
        assertTrue(heart.isRemoved());
    }
}
