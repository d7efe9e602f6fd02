/*
 * Fires grappling hooks at a dirt wall in three ways: from the held item, with the hook key when
 * the hook is in a Curios slot or the inventory, and it releases them with a HookActionPayload
 * detach. facingWall builds a wall one block thick, six high and four wide at X + 12 and turns the
 * player to face east. latchedHook ticks until GrapplingHooks reports a latched hook for the
 * player. tearDown discards any hook the player still has out and removes the wall, so each test
 * starts again from a bare floor.
 */
package com.melnomex.celestemod.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.client.ClientInputHandler;
import com.melnomex.celestemod.entity.projectile.GrapplingHookProjectile;
import com.melnomex.celestemod.mechanics.grappling.GrapplingHooks;
import com.melnomex.celestemod.mechanics.grappling.HookVariant;
import com.melnomex.celestemod.network.HookActionPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/** J39: grappling hooks fired from the item, from the hook key and from a Curios slot. */
class GrapplingHookTest {
    /**
     * This test uses the shared area's origin with no offset.
     */
    private static final int X = ItemTestSupport.AREA_X;
    private static final int Z = 0;

    @AfterEach
    void tearDown() {
        // Discards any hook left out, including one left by a failed assertion, before the wall is
        // removed.
        GrapplingHooks.discardFor(ItemTestSupport.game().player);
        ItemTestSupport.fill(new BlockPos(X + 12, 65, Z), new BlockPos(X + 12, 70, Z + 3), Blocks.AIR.defaultBlockState());
        ItemTestSupport.reset();
    }

    /** A floor, a wall 10 blocks east, the player looking at it. */
    private static ServerPlayer facingWall() {
        ServerPlayer player = ItemTestSupport.standAt(X, Z, 14);
        // Six blocks high from y 65 to 70 and four wide along z.
        ItemTestSupport.fill(new BlockPos(X + 12, 65, Z), new BlockPos(X + 12, 70, Z + 3), Blocks.DIRT.defaultBlockState());
        // A yaw of -90 faces the positive x direction, toward the wall.
        player.setYRot(-90.0F);
        return player;
    }

    private static GrapplingHookProjectile latchedHook(ServerPlayer player) {
        // Waits at most 40 ticks and returns null if the hook never latches.
        for (int i = 0; i < 40; i++) {
            ItemTestSupport.game().tick();
            GrapplingHookProjectile hook = GrapplingHooks.activeFor(player);
            // The hook exists while it is still flying; only the first tick on which it is latched
            // returns.
            if (hook != null && hook.isLatched()) {
                return hook;
            }
        }
        return null;
    }

    @Test
    void hookFromTheItemLatchesOnTheWallAndPullsThePlayer() {
        ServerPlayer player = facingWall();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HookVariant.GRAPPLING.item()));

        ItemTestSupport.use(player, InteractionHand.MAIN_HAND);
        GrapplingHookProjectile hook = latchedHook(player);

        assertNotNull(hook, "the hook latches on the wall");
        // A latched position within 0.1 of X + 12 puts the hook on the wall's near face.
        assertEquals(X + 12, hook.position().x, 0.1);
        ItemTestSupport.game().tick();
        // After one tick the player moves toward the wall faster than 0.5 blocks per tick along x.
        assertTrue(player.getDeltaMovement().x > 0.5, "the latched hook pulls the player toward the wall");
        assertTrue(GrapplingHooks.supportsPlayer(player));

        // Using it again retracts the hook rather than firing a second.
        ItemTestSupport.use(player, InteractionHand.MAIN_HAND);
        assertTrue(hook.isRetracting());
        // Putting the hook away while latched lets go.
        GrapplingHooks.discardFor(player);
        ItemTestSupport.use(player, InteractionHand.MAIN_HAND);
        GrapplingHookProjectile second = latchedHook(player);
        assertNotNull(second);
        // With the main hand emptied, one tick later the hook must let go.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        ItemTestSupport.game().tick();
        assertTrue(second.isRetracting() || second.isRemoved(), "without the hook item the latch lets go");
    }

    @Test
    void hookKeyFiresAHookFromACuriosSlotOrTheInventoryAndTheDetachPayloadLetsGo() {
        ServerPlayer player = facingWall();

        // No hook anywhere: the key press sends the payload, which finds nothing to fire.
        ClientInputHandler.HOOK_KEY.setDown(true);
        // The key is held for one tick, so the press sends one payload.
        ItemTestSupport.game().tick();
        ClientInputHandler.HOOK_KEY.setDown(false);
        assertNull(GrapplingHooks.activeFor(player));

        // A hook in a Curios slot is found by the key.
        CuriosApi.getCuriosInventory(player).orElseThrow()
                .setEquippedCurio("curio", 0, new ItemStack(HookVariant.RUBY.item()));
        // The key stays held across the ticks in latchedHook and is released afterward.
        ClientInputHandler.HOOK_KEY.setDown(true);
        GrapplingHookProjectile hook = latchedHook(player);
        ClientInputHandler.HOOK_KEY.setDown(false);
        assertNotNull(hook, "the Curios hook fires and latches");
        // The hook's variant comes from the item it was fired from.
        assertEquals(HookVariant.RUBY, hook.getVariant());

        // A second press while a hook is out retracts it.
        ClientInputHandler.HOOK_KEY.setDown(true);
        ItemTestSupport.game().tick();
        ClientInputHandler.HOOK_KEY.setDown(false);
        // A hook that is retracting or already removed both count as letting go.
        assertTrue(hook.isRetracting() || hook.isRemoved());
        // Discarding the hook and emptying the curio slot means the next press can only find the
        // inventory hook.
        GrapplingHooks.discardFor(player);
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("curio", 0, ItemStack.EMPTY);

        // A hook carried in the inventory is found too; the detach payload (retract only) lets go.
        player.getInventory().setItem(20, new ItemStack(HookVariant.DIAMOND.item()));
        ClientInputHandler.HOOK_KEY.setDown(true);
        GrapplingHookProjectile carried = latchedHook(player);
        ClientInputHandler.HOOK_KEY.setDown(false);
        assertNotNull(carried);
        assertEquals(HookVariant.DIAMOND, carried.getVariant());
        // The detach payload takes effect with no tick in between, as the assertions that follow
        // show.
        PacketDistributor.sendToServer(new HookActionPayload(true));
        assertTrue(carried.isRetracting());
        assertFalse(carried.isLatched());
    }
}
