/*
 * Tests the firearms, each fired by using the held item with ammunition placed in an inventory
 * slot: single shots, the revolver's beat rhythm, pellet spreads, fire while held, special bullets
 * and the ammo reservation effect. Tests count live bullets with Arena.inArena, read the counts of
 * the ammo stacks they placed, and check the gun's cooldown on the player. shotsOver ticks the
 * game and gathers bullet UUIDs into a set the caller passes in. A bullet alive across several
 * ticks is counted once, and a later call with the same set counts only bullets it has not seen.
 */
package com.melnomex.celestemod.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.projectile.BulletProjectile;
import com.melnomex.celestemod.entity.projectile.CrystalShardProjectile;
import com.melnomex.celestemod.entity.projectile.FlareProjectile;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.network.FirearmFeedbackState;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J36: firearms fired through item use, their ammo, rhythm, pellets, automatic fire and feedback. */
class FirearmsTest {
    @BeforeEach
    void start() {
        Arena.game();
    }

    @AfterEach
    void cleanUp() {
        Arena.reset();
    }

    private static ItemStack ammo(Item item, int count) {
        // Placed in inventory slot 1; the stack is returned so tests can read how many rounds were
        // spent, which relies on the inventory holding this same stack.
        ItemStack stack = new ItemStack(item, count);
        Arena.game().player.getInventory().setItem(1, stack);
        return stack;
    }

    /** The new bullets fired over the next ticks (each one is seen while it flies), added to those seen. */
    private static int shotsOver(int ticks, Set<UUID> seen) {
        // The result is the growth of the set: a bullet alive for three ticks adds one UUID, not
        // three.
        int before = seen.size();
        for (int i = 0; i < ticks; i++) {
            Arena.game().tick();
            // Sampled after each tick, so a bullet that appears and is removed within one tick is
            // never counted.
            Arena.inArena(BulletProjectile.class).forEach(bullet -> seen.add(bullet.getUUID()));
        }
        return seen.size() - before;
    }

    private static int bullets() {
        // Counts only bullets present now, not ones already removed.
        return Arena.inArena(BulletProjectile.class).size();
    }

    @Test
    void redRyderFiresOneBulletPerMusketBallWithFeedbackAndNothingWithoutAmmo() {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3500, 3520);
        Item gun = ModItems.RED_RYDER.get();
        Arena.hold(new ItemStack(gun));
        ItemStack balls = ammo(ModItems.MUSKET_BALL.get(), 2);
        Zombie zombie = Arena.mob(EntityType.ZOMBIE, 3510);
        // The client player's pitch before firing; recoil is checked against it.
        float pitch = Arena.game().localPlayer.getXRot();

        // One use should fire one bullet, spend one of the two balls and start the gun's cooldown.
        Arena.use();
        assertEquals(1, bullets());
        assertEquals(1, balls.getCount());
        assertTrue(player.getCooldowns().isOnCooldown(gun));
        // The shooter's client got its recoil and crosshair bloom.
        assertTrue(Arena.game().localPlayer.getXRot() < pitch, "recoil tilts the view up");
        // The crosshair bloom is nonzero right after the shot.
        assertTrue(FirearmFeedbackState.bloom() > 0.0F);
        // Three ticks let the bullet reach the zombie at x 3510 and be removed on the hit.
        Arena.game().tick(3);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth(), "the bullet hits");
        assertEquals(0, bullets());

        // Empties the ammo slot and clears the cooldown, so the next use can fail only for lack of
        // ammo.
        player.getInventory().setItem(1, ItemStack.EMPTY);
        player.getCooldowns().removeCooldown(gun);
        Arena.use();
        assertEquals(0, bullets(), "no ammo, no shot");
        // A failed shot starts no cooldown.
        assertFalse(player.getCooldowns().isOnCooldown(gun));
        // Reads the newest message shown in the client's chat.
        assertEquals("No ammunition!", Minecraft.getInstance().gui.getMessages().getLast().getString());
    }

    @Test
    void flareGunTakesOnlyFlares() {
        Arena.floorAndStand(3500, 3520);
        Arena.hold(new ItemStack(ModItems.FLARE_GUN.get()));
        // Musket balls in slot 1 are ignored by the flare gun: nothing is fired and none is spent.
        ItemStack balls = ammo(ModItems.MUSKET_BALL.get(), 5);
        Arena.use();
        assertTrue(Arena.inArena(FlareProjectile.class).isEmpty());
        assertEquals(5, balls.getCount());

        ItemStack flares = new ItemStack(ModItems.FLARE.get(), 3);
        // Flares go in slot 2 beside the balls, so the gun has to pick them over the slot-1 stack.
        Arena.game().player.getInventory().setItem(2, flares);
        Arena.use();
        assertEquals(1, Arena.inArena(FlareProjectile.class).size());
        assertEquals(2, flares.getCount());
        assertEquals(5, balls.getCount());
        assertEquals(0, bullets());
    }

    @Test
    void revolverShotOnTheBeatCoolsDownFasterAndAnOffBeatShotResets() {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3500, 3520);
        Item revolver = ModItems.REVOLVER.get();
        Arena.hold(new ItemStack(revolver));
        ammo(ModItems.MUSKET_BALL.get(), 10);

        Arena.use();                // base cooldown 22
        // Ticks exactly the length of the cooldown, so the next use lands on the beat.
        Arena.game().tick(22);
        assertFalse(player.getCooldowns().isOnCooldown(revolver));
        Arena.use();                // on the beat: rhythm 1, cooldown 20
        Arena.game().tick(20);
        assertFalse(player.getCooldowns().isOnCooldown(revolver), "the rhythm shortens the cooldown");
        Arena.use();                // on the beat again: rhythm 2, cooldown 18
        Arena.game().tick(18);
        assertFalse(player.getCooldowns().isOnCooldown(revolver));

        Arena.game().tick(10);      // late: past the 4-tick window
        Arena.use();
        // Still cooling 20 ticks after an off-beat shot, so its cooldown is longer than rhythm 1's
        // 20 ticks, as a reset to 22 would be.
        Arena.game().tick(20);
        assertTrue(player.getCooldowns().isOnCooldown(revolver), "an off-beat shot is back to 22 ticks");
    }

    @Test
    void boomstickFiresAPelletSpreadForOneShell() {
        Arena.floorAndStand(3500, 3520);
        Arena.hold(new ItemStack(ModItems.BOOMSTICK.get()));
        ItemStack balls = ammo(ModItems.MUSKET_BALL.get(), 5);
        Arena.use();
        int pellets = bullets();
        // The pellet count varies, so both 3 and 4 are accepted.
        assertTrue(pellets == 3 || pellets == 4, "pellets: " + pellets);
        // All the pellets of one shot cost a single ball: 5 becomes 4.
        assertEquals(4, balls.getCount());
    }

    @Test
    void minisharkFiresWhileHeldUntilReleased() {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3500, 3540);
        Arena.hold(new ItemStack(ModItems.MINISHARK.get()));
        ItemStack balls = ammo(ModItems.MUSKET_BALL.get(), 200);
        player.setXRot(-30.0F); // at the sky: the bullets fly out of range
        Arena.use();
        assertTrue(player.isUsingItem());
        Set<UUID> seen = new HashSet<>();
        // Thirty held ticks at one shot per six ticks give 30 / 6 = 5 new bullets.
        assertEquals(5, shotsOver(30, seen), "one shot every 6 ticks while held");
        assertTrue(balls.getCount() < 200);
        player.releaseUsingItem();
        // The same set is reused, so bullets from the held phase that are still flying are not
        // counted again; only new shots would show.
        assertEquals(0, shotsOver(30, seen), "released, it stops");
    }

    @Test
    void crystalBulletSplitsIntoShardsOnImpact() {
        Arena.floorAndStand(3500, 3520);
        Arena.hold(new ItemStack(ModItems.RED_RYDER.get()));
        ammo(ModItems.CRYSTAL_BULLET.get(), 1);
        Zombie zombie = Arena.mob(EntityType.ZOMBIE, 3510);
        Arena.use();
        // Three ticks for the bullet to reach the zombie at x 3510.
        Arena.game().tick(3);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
        // The one crystal bullet leaves three shards after its hit.
        assertEquals(3, Arena.inArena(CrystalShardProjectile.class).size());
    }

    @Test
    void ammoReservationSparesSomeRounds() {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3500, 3520);
        Item gun = ModItems.RED_RYDER.get();
        Arena.hold(new ItemStack(gun));
        ItemStack balls = ammo(ModItems.MUSKET_BALL.get(), 100);
        // Aimed at the sky so no bullet hits anything.
        player.setXRot(-30.0F);
        player.addEffect(new MobEffectInstance(CelesteEffects.AMMO_RESERVATION, 6000));
        // Sixty uses, each with the cooldown cleared first so that every use fires.
        for (int shot = 0; shot < 60; shot++) {
            player.getCooldowns().removeCooldown(gun);
            Arena.use();
        }
        int spent = 100 - balls.getCount();
        // Sixty shots with one round in five spared would spend about 60 × 4 / 5 = 48 balls; the
        // bounds, 30 and 60 both excluded, leave room for chance.
        assertTrue(spent < 60 && spent > 30, "about one round in five is spared: " + spent);
    }

    @Test
    void quadBarrelFiresSixPelletsPerShotWhileHeld() {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3500, 3520);
        Arena.hold(new ItemStack(ModItems.QUAD_BARREL_SHOTGUN.get()));
        ItemStack balls = ammo(ModItems.MUSKET_BALL.get(), 10);
        player.setXRot(-30.0F);
        Arena.use();
        assertTrue(player.isUsingItem());
        // A fresh set counts only the pellets present after the first tick.
        assertEquals(6, shotsOver(1, new HashSet<>()), "the first held tick fires six pellets");
        // The six pellets cost one round: 10 becomes 9.
        assertEquals(9, balls.getCount(), "one round for the six pellets");
        player.releaseUsingItem();
    }

    @Test
    void cursedBulletSetsCursedInfernoOnTheHitMob() {
        Arena.floorAndStand(3500, 3520);
        Arena.hold(new ItemStack(ModItems.RED_RYDER.get()));
        ammo(ModItems.CURSED_BULLET.get(), 1);
        Zombie zombie = Arena.mob(EntityType.ZOMBIE, 3510);
        Arena.use();
        // Three ticks for the bullet to reach the zombie at x 3510.
        Arena.game().tick(3);
        assertTrue(zombie.hasEffect(CelesteEffects.CURSED_INFERNO));
    }
}
