/*
 * Tests magic staffs cast through ClientInputHandler.SPECIAL_KEY. Setting the key down and ticking
 * the game makes the cast, with mana read and set through CelesteApi.mana() and cooldowns read
 * from the player. The amethyst staff test covers one cast, its cooldown and a refused cast when
 * mana is short. The starred staff test covers repeated paid volleys while the key is held and
 * none after release, with the mana maximum raised through ManaMaximumOverride and reset in a
 * finally block.
 */
package com.melnomex.celestemod.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.api.CelesteApi;
import com.melnomex.celestemod.client.ClientInputHandler;
import com.melnomex.celestemod.entity.projectile.AmethystBoltProjectile;
import com.melnomex.celestemod.entity.projectile.FallingStarProjectile;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.mana.ManaMaximumOverride;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J34: magic weapons cast through the special key. */
class MagicWeaponsTest {
    @BeforeEach
    void start() {
        Arena.game();
    }

    @AfterEach
    void cleanUp() {
        Arena.reset();
    }

    @Test
    void staffSpendsManaFiresBoltThatHurtsMobAndHoldsItsCooldown() {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3500, 3520);
        Arena.hold(new ItemStack(ModItems.AMETHYST_STAFF.get()));
        Zombie zombie = Arena.mob(EntityType.ZOMBIE, 3508);
        float health = zombie.getHealth();
        // Mana before casting; every later mana check is relative to it.
        float mana = CelesteApi.mana().get(player);

        // The key is set down and one tick runs, so the cast happens within that tick.
        ClientInputHandler.SPECIAL_KEY.setDown(true);
        Arena.game().tick();
        assertEquals(1, Arena.inArena(AmethystBoltProjectile.class).size());
        // One cast costs 5 mana, compared to within 0.001.
        assertEquals(mana - 5, CelesteApi.mana().get(player), 1e-3);
        assertTrue(player.getCooldowns().isOnCooldown(ModItems.AMETHYST_STAFF.get()));
        // Released before ticking on, so the checks that follow see only the one bolt.
        ClientInputHandler.SPECIAL_KEY.setDown(false);
        // Ten ticks for the bolt to reach the zombie at x 3508.
        Arena.game().tick(10);
        assertTrue(zombie.getHealth() < health, "the bolt hurts the zombie");
        assertTrue(Arena.inArena(AmethystBoltProjectile.class).isEmpty(), "the bolt is spent on the hit");

        // Still in the 20-tick cooldown: a second press casts nothing.
        Arena.press(ClientInputHandler.SPECIAL_KEY);
        assertTrue(Arena.inArena(AmethystBoltProjectile.class).isEmpty());
        // The refused press spent no mana.
        assertEquals(mana - 5, CelesteApi.mana().get(player), 1e-3);

        // After the cooldown, without mana: no bolt and no new cooldown.
        Arena.game().tick(20);
        assertFalse(player.getCooldowns().isOnCooldown(ModItems.AMETHYST_STAFF.get()));
        // 4 is one short of the 5 a cast costs.
        CelesteApi.mana().set(player, 4);
        Arena.press(ClientInputHandler.SPECIAL_KEY);
        assertTrue(Arena.inArena(AmethystBoltProjectile.class).isEmpty());
        // A refused cast starts no cooldown.
        assertFalse(player.getCooldowns().isOnCooldown(ModItems.AMETHYST_STAFF.get()));
        assertEquals("Not enough mana!", Minecraft.getInstance().gui.getMessages().getLast().getString());
    }

    @Test
    void starredStaffHeldRainsPaidVolleysUntilReleased() {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3540, 3560);
        Arena.hold(new ItemStack(ModItems.STARRED_STAFF.get()));
        player.setXRot(20.0F); // aims at the ground four blocks ahead
        // The maximum is raised first and mana is then filled to 200; the finally block resets the
        // maximum so later tests see the normal one.
        ManaMaximumOverride.set(player, 200);
        CelesteApi.mana().set(player, 200);
        try {
            ClientInputHandler.SPECIAL_KEY.setDown(true);
            Arena.game().tick();
            int first = Arena.inArena(FallingStarProjectile.class).size();
            assertTrue(first == 5 || first == 6, "a volley of five or six stars: " + first);
            // Each star costs 12 mana: a volley of 5 leaves 200 - 60 = 140, and one of 6 leaves
            // 128.
            assertEquals(200 - 12 * first, CelesteApi.mana().get(player), 1e-3);

            // Held: the next volley follows on the eight-tick rhythm once the cooldown is over.
            Arena.game().tick(16);
            float afterSecond = CelesteApi.mana().get(player);
            // A second volley of at least five stars leaves at most 200 - 12 × (first + 5); with a
            // first volley of 5 that is 80.
            assertTrue(afterSecond <= 200 - 12 * (first + 5), "a second paid volley while held");

            // Released (the client sends it on its next tick): no more volleys.
            ClientInputHandler.SPECIAL_KEY.setDown(false);
            // One tick lets the release reach the server.
            Arena.game().tick();
            float released = CelesteApi.mana().get(player);
            Arena.game().tick(17);
            // Greater or equal is accepted because mana may rise over the 17 ticks; only a drop
            // would mean another volley.
            assertTrue(CelesteApi.mana().get(player) >= released, "no volley spends mana after the release");
        } finally {
            // Runs even when an assertion fails, so the key is not left down and the override does
            // not outlive this test.
            ClientInputHandler.SPECIAL_KEY.setDown(false);
            ManaMaximumOverride.reset(player);
        }
    }
}
