/*
 * Checks the dog whistle through DogPetManager. A whistle use summons a pet owned by the player
 * and grants the DOGAO effect. The pet keeps up when the owner jumps 30 blocks, it refuses damage,
 * and a second use removes both pet and effect. The second test ties the pet to the effect: while
 * it lasts, a lost pet is recreated; without it, the pet removes itself; and a spectator cannot
 * summon. The game and player come from the shared TestHost, so reset dismisses the pet, removes
 * the effect, empties the hand and moves the player back after each test.
 */
package com.melnomex.celestemod.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.pet.DogPetEntity;
import com.melnomex.celestemod.entity.pet.DogPetManager;
import com.melnomex.celestemod.items.ModItems;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J33: the dog whistle summons the pet, the pet follows its owner, a second blow sends it away. */
class DogPetTest {
    /**
     * These fields come from the shared TestHost, so player state carries over between tests
     * unless reset undoes it.
     */
    private final Launcher game = TestHost.game();
    private final ServerPlayer player = game.player;

    @AfterEach
    void reset() {
        DogPetManager.dismiss(player);
        player.removeEffect(CelesteEffects.DOGAO);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.teleportTo(0.5D, 64.0D, 0.5D);
    }

    /**
     * Uses the held item through gameMode.useItem, the same path as using an item in the air. The
     * result is returned for consumesAction checks.
     */
    private InteractionResult blow() {
        return player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    @Test
    void whistleSummonsFollowingPetAndDismissesIt() {
        // A dirt floor at y=63 for x 3000 to 3040 and z -2 to 2 gives ground under both player
        // positions and between them.
        for (int x = 3000; x <= 3040; x++) {
            for (int z = -2; z <= 2; z++) {
                player.level().setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.DIRT.defaultBlockState());
            }
        }
        player.teleportTo(3005.5D, 64.0D, 0.5D);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DOG_WHISTLE.get()));

        assertTrue(blow().consumesAction());
        DogPetEntity pet = DogPetManager.findOwned(player);
        assertNotNull(pet);
        assertTrue(player.hasEffect(CelesteEffects.DOGAO));
        assertEquals(player.getUUID(), pet.getOwnerUUID());
        // The first free spot is 1.5 blocks east of the owner.
        assertEquals(3007.0D, pet.getX(), 1.0E-6);

        // Left far behind, the pet catches up with its owner.
        player.teleportTo(3035.5D, 64.0D, 0.5D);
        game.tick(5);
        assertTrue(pet.isAlive());
        // The owner moved 30 blocks, so being within 12 after five ticks shows the pet followed.
        assertTrue(pet.distanceTo(player) < 12.0D, "distance " + pet.distanceTo(player));
        // It cannot be hurt.
        assertFalse(pet.hurt(player.damageSources().generic(), 100.0F));

        // The second whistle use removes the pet and ends the effect.
        assertTrue(blow().consumesAction());
        assertTrue(pet.isRemoved());
        assertFalse(player.hasEffect(CelesteEffects.DOGAO));
        assertNull(DogPetManager.findOwned(player));
    }

    @Test
    void petLeavesWithTheBuffAndReturnsWhileItLasts() {
        // No floor is built here; this test checks recreation and removal, not following.
        player.teleportTo(3050.5D, 64.0D, 0.5D);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DOG_WHISTLE.get()));
        blow();
        DogPetEntity first = DogPetManager.findOwned(player);
        assertNotNull(first);
        // A lost pet is recreated by the maintenance tick while the buff lasts.
        first.dismissInPowder();
        game.tick(20);
        DogPetEntity second = DogPetManager.findOwned(player);
        assertNotNull(second);
        // Compared by identity: the pet found after twenty ticks must be a new entity, not the
        // removed one.
        assertTrue(second != first);
        // Without the buff the pet dismisses itself on its next tick.
        player.removeEffect(CelesteEffects.DOGAO);
        // A single tick is enough for the pet to notice the missing effect.
        game.tick();
        assertTrue(second.isRemoved());
        // A spectating owner cannot call the pet.
        player.gameMode.changeGameModeForPlayer(net.minecraft.world.level.GameType.SPECTATOR);
        // The finally block puts the player back in survival even if the assertion fails, so later
        // tests do not run as a spectator.
        try {
            assertFalse(DogPetManager.summon(player));
        } finally {
            player.gameMode.changeGameModeForPlayer(net.minecraft.world.level.GameType.SURVIVAL);
        }
    }
}
