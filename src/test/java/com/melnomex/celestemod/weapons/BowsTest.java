/*
 * Fires Celeste bows as the shared server player on the arena floor and checks what reaches the
 * arrow and the mob it hits. Each test lays a floor, puts a bow in hand and ammo in inventory slot
 * 1, spawns zombies to the east and draws for a set number of ticks before letting go; the
 * after-each reset clears inventories, effects, cooldowns and arena entities. Arrows are found by
 * searching the arena, so a test that fires twice tells the second arrow apart by leaving out the
 * first.
 */
package com.melnomex.celestemod.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.client.particle.GemShardParticle;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.projectile.BloodRainProjectile;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.ranged.BowStatsRegistry;
import com.melnomex.celestemod.mechanics.visual.ArrowVisualSource;
import com.melnomex.celestemod.mechanics.visual.ArrowVisuals;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J37: Celeste bows drawn and released by the player, the blood rain bow held, and the special arrows' hits. */
class BowsTest {
    @BeforeEach
    void start() {
        Arena.game();
    }

    @AfterEach
    void cleanUp() {
        Arena.reset();
    }

    /** Draws the held bow for the given ticks and lets go. */
    private static void drawAndRelease(int ticks) {
        // use starts the draw through the server game mode, the ticks let the use time count up,
        // and releaseUsingItem fires with the power that time gives.
        Arena.use();
        Arena.game().tick(ticks);
        Arena.game().player.releaseUsingItem();
    }

    @Test
    void celesteBowStatsReachTheArrowAndItsHit() {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3500, 3520);
        Arena.hold(new ItemStack(ModItems.IRON_BOW.get()));
        ItemStack arrows = new ItemStack(net.minecraft.world.item.Items.ARROW, 3);
        // The stack object is kept so its count can be checked after the shot.
        player.getInventory().setItem(1, arrows);
        Zombie zombie = Arena.mob(EntityType.ZOMBIE, 3508);

        // A draw of the bow's full use time should give full power, close to 1.0.
        drawAndRelease(BowStatsRegistry.IRON_BOW.useTime());
        AbstractArrow arrow = Arena.inArena(AbstractArrow.class).getFirst();
        assertEquals(2, arrows.getCount());
        CompoundTag data = arrow.getPersistentData();
        assertEquals(BowStatsRegistry.IRON_BOW.damage(), data.getDouble("CelesteBowDamage"), 1e-9);
        assertEquals(1.0, data.getDouble("CelesteBowPower"), 0.02, "a full draw (the spread changes the speed a little)");
        // Four ticks of flight cover the eight blocks from x 3500.5 to the zombie at 3508.5.
        Arena.game().tick(4);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());

        // A short draw launches slower and stores less power.
        drawAndRelease(BowStatsRegistry.IRON_BOW.useTime() / 3);
        AbstractArrow weak = Arena.inArena(AbstractArrow.class).stream()
                .filter(a -> a != arrow).findFirst().orElseThrow();
        assertTrue(weak.getPersistentData().getDouble("CelesteBowPower") < 0.6);
    }

    @Test
    void bloodRainBowHeldRainsOneDropPerArrow() {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3500, 3520);
        Arena.hold(new ItemStack(ModItems.BLOOD_RAIN_BOW.get()));
        ItemStack arrows = new ItemStack(net.minecraft.world.item.Items.ARROW, 2);
        player.getInventory().setItem(1, arrows);
        Zombie zombie = Arena.mob(EntityType.ZOMBIE, 3510);

        Arena.use();
        // Two ticks into the hold one drop exists and one arrow is used, so a drop costs an arrow
        // as it starts.
        Arena.game().tick(2);
        assertEquals(1, Arena.inArena(BloodRainProjectile.class).size(), "the first drop as the hold starts");
        assertEquals(1, arrows.getCount());
        // Sixty more ticks let the drops fall and use up the second arrow; with none left, the
        // hold has to end on its own.
        Arena.game().tick(60);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth(), "the drops fall on the aimed mob");
        assertEquals(0, arrows.getCount());
        assertFalse(player.isUsingItem(), "out of arrows, the hold ends");
    }

    @Test
    void eachSpecialArrowAppliesItsEffect() {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3500, 3520);
        Arena.hold(new ItemStack(ModItems.IRON_BOW.get()));
        // Pairs each arrow item with the check that shows its effect on a mob.
        record Case(Item arrow, Predicate<Zombie> effect) {
        }
        List<Case> cases = List.of(
                new Case(ModItems.FLAMING_ARROW.get(), Zombie::isOnFire),
                new Case(ModItems.FROSTBURN_ARROW.get(), z -> z.hasEffect(CelesteEffects.FROZEN)),
                new Case(ModItems.POISON_ARROW.get(), z -> z.hasEffect(MobEffects.POISON)),
                new Case(ModItems.METEOR_ARROW.get(), Zombie::isOnFire),
                new Case(ModItems.HELLFIRE_ARROW.get(), z -> z.isOnFire() && z.hasEffect(CelesteEffects.ELECTRIFIED)));
        for (Case c : cases) {
            // Each case puts one arrow of its kind in slot 1 and faces a new zombie, discarded
            // afterwards, so every effect is seen on an unharmed mob.
            player.getInventory().setItem(1, new ItemStack(c.arrow()));
            Zombie zombie = Arena.mob(EntityType.ZOMBIE, 3508);
            drawAndRelease(BowStatsRegistry.IRON_BOW.useTime());
            Arena.game().tick(4);
            assertTrue(zombie.getHealth() < zombie.getMaxHealth(), c.arrow() + " hits");
            assertTrue(c.effect().test(zombie), c.arrow() + " applies its effect");
            zombie.discard();
        }
    }

    @Test
    void jesterArrowFliesStraightAndPiercesEveryMobInLine() {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3500, 3530);
        Arena.hold(new ItemStack(ModItems.IRON_BOW.get()));
        player.getInventory().setItem(1, new ItemStack(ModItems.JESTER_ARROW.get()));
        // Zombies 6 and 10 blocks down the line of fire; both hurt within five ticks shows the
        // arrow went through the first.
        Zombie first = Arena.mob(EntityType.ZOMBIE, 3506);
        Zombie second = Arena.mob(EntityType.ZOMBIE, 3510);
        drawAndRelease(BowStatsRegistry.IRON_BOW.useTime());
        AbstractArrow arrow = Arena.inArena(AbstractArrow.class).getFirst();
        assertTrue(arrow.isNoGravity(), "straight flight for the first 15 blocks");
        Arena.game().tick(5);
        assertTrue(first.getHealth() < first.getMaxHealth());
        assertTrue(second.getHealth() < second.getMaxHealth());
    }

    @Test
    void firedArrowTakesItsAmmosVisualAndBurstsOnImpact() {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3500, 3520);
        Arena.hold(new ItemStack(ModItems.IRON_BOW.get()));
        player.getInventory().setItem(1, new ItemStack(ModItems.FROSTBURN_ARROW.get()));
        Zombie zombie = Arena.mob(EntityType.ZOMBIE, 3508);
        // The client sees the burst where its player stands.
        Arena.game().localPlayer.moveTo(3500.5, 64.0, 0.5);
        List<Particle> particles = Minecraft.getInstance().particleEngine.getParticles();
        // Clearing old particles, then one engine tick, means the later check sees only particles
        // from this shot.
        particles.forEach(Particle::remove);
        Minecraft.getInstance().particleEngine.tick();
        drawAndRelease(BowStatsRegistry.IRON_BOW.useTime());
        AbstractArrow arrow = Arena.inArena(AbstractArrow.class).getFirst();
        // The arrow is read through the mod's visual interface to get the visual it took from its
        // ammo.
        assertEquals(ArrowVisuals.FROST, ((ArrowVisualSource) arrow).celestemod$getArrowVisual());
        Arena.game().tick(4);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
        assertTrue(particles.stream().anyMatch(p -> p instanceof GemShardParticle), "the frost burst reaches the client");

        player.getInventory().setItem(1, new ItemStack(ModItems.JESTER_ARROW.get()));
        drawAndRelease(BowStatsRegistry.IRON_BOW.useTime());
        AbstractArrow jester = Arena.inArena(AbstractArrow.class).stream()
                .filter(a -> a != arrow).findFirst().orElseThrow();
        assertEquals(ArrowVisuals.JESTER, ((ArrowVisualSource) jester).celestemod$getArrowVisual());
        // The client player is moved back here because reset only moves the server player.
        Arena.game().localPlayer.moveTo(0.5, 64.0, 0.5);
    }
}
