/*
 * Exercises the chronometer's temporal fragment from start to end: it is refused below the mana
 * cost, it spends mana, a second use replaces it, it keeps an effect on its owner, its charging
 * bubble absorbs one hit, its charged pulse damages a nearby zombie, and a sneaking use dismisses
 * it. The player comes from ItemTestSupport and is shared with other tests. tearDown therefore
 * dismisses the fragment, discards the zombie, removes the extra mana capacity, refills mana,
 * clears the cooldown and resets the support state, whether or not the test passed.
 */
package com.melnomex.celestemod.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.entity.summon.MinionManager;
import com.melnomex.celestemod.entity.summon.TemporalFragmentEntity;
import com.melnomex.celestemod.mechanics.mana.CelesteMana;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J40: the chronometer summons one temporal fragment that pulses damage near enemies and absorbs one hit. */
class ChronometerTest {
    /**
     * An offset from the shared test area that differs from the offsets used by the other item
     * tests here.
     */
    private static final int X = ItemTestSupport.AREA_X + 40;
    /**
     * Adds 200 to maximum mana. The fixed id lets tearDown remove it by id.
     */
    private static final AttributeModifier EXTRA_MANA = new AttributeModifier(
            ResourceLocation.fromNamespaceAndPath("celestemod", "test_chronometer_mana"), 200.0, AttributeModifier.Operation.ADD_VALUE);
    /**
     * Kept in a field so tearDown can discard it even after an assertion fails partway through.
     */
    private Zombie zombie;

    @AfterEach
    void tearDown() {
        ServerPlayer player = ItemTestSupport.game().player;
        TemporalFragmentEntity.dismissOwned(player);
        if (zombie != null) {
            zombie.discard();
        }
        // The modifier is removed before the refill, so mana is restored to the base maximum, not
        // the raised one.
        player.getAttribute(ModAttributes.MAX_MANA).removeModifier(EXTRA_MANA.id());
        CelesteMana.set(player, CelesteMana.maximum(player));
        player.getCooldowns().removeCooldown(ModItems.CHRONOMETER.get());
        ItemTestSupport.reset();
    }

    @Test
    void oneFragmentPulsesDamageAtEnemiesAndAbsorbsOneHit() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 12);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CHRONOMETER.get()));
        // Below the 60 mana the summon costs, it refuses.
        CelesteMana.set(player, CelesteMana.maximum(player));
        // This use is made with only the base maximum mana.
        ItemTestSupport.use(player, InteractionHand.MAIN_HAND);
        assertNull(TemporalFragmentEntity.findOwned(player));
        // With 200 more capacity and a refill, the summon becomes affordable.
        player.getAttribute(ModAttributes.MAX_MANA).addTransientModifier(EXTRA_MANA);
        CelesteMana.set(player, CelesteMana.maximum(player));
        // The baseline for the mana cost check that follows.
        float manaBefore = CelesteMana.get(player);

        ItemTestSupport.use(player, InteractionHand.MAIN_HAND);
        TemporalFragmentEntity fragment = TemporalFragmentEntity.findOwned(player);
        assertNotNull(fragment);
        assertTrue(CelesteMana.get(player) < manaBefore, "the summon costs mana");
        // A second use (after the cooldown) replaces the fragment: never more than one.
        player.getCooldowns().removeCooldown(ModItems.CHRONOMETER.get());
        // A refill, so the second summon is not refused for lack of mana.
        CelesteMana.set(player, CelesteMana.maximum(player));
        ItemTestSupport.use(player, InteractionHand.MAIN_HAND);
        // Counting all owned entities of the fragment type shows that the old fragment is gone,
        // not just hidden.
        assertEquals(1, MinionManager.findOwned(player, ModEntities.TEMPORAL_FRAGMENT.get()).size());
        // Read again because the replacement is a new entity; the final isRemoved check uses this
        // one.
        fragment = TemporalFragmentEntity.findOwned(player);
        // One tick for the fragment to apply its effect to the owner.
        ItemTestSupport.game().tick();
        assertTrue(player.hasEffect(CelesteEffects.TIME_FRAGMENT), "the fragment keeps Time Fragment on its owner");

        // An enemy nearby: the bubble charges around the fragment.
        zombie = new Zombie(EntityType.ZOMBIE, player.serverLevel());
        zombie.setPos(X + 3.0, 65.0, 1.5);
        player.serverLevel().addFreshEntity(zombie);
        // The base maximum is raised before setHealth, because setHealth clamps to the current
        // maximum. The 200 health lets the zombie survive contact hits and pulses during the loop
        // below.
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200.0);
        zombie.setHealth(200.0F);
        // Sixty ticks let the bubble start charging around the fragment while the zombie is near.
        ItemTestSupport.game().tick(60);
        assertNotNull(TemporalFragmentEntity.findProtecting(player), "the owner stands in the charging bubble");

        // A hit on the owner inside the bubble is absorbed, and the bubble restarts.
        float health = player.getHealth();
        player.hurt(player.damageSources().mobAttack(zombie), 4.0F);
        // Unchanged health means the 4 damage was absorbed in full.
        assertEquals(health, player.getHealth());
        assertNull(TemporalFragmentEntity.findProtecting(player));
        // The next hit is not absorbed (20 s cooldown).
        ItemTestSupport.game().tick(5);
        // Clearing the usual post-hit invulnerability makes sure the second hit is not ignored for
        // that reason.
        player.invulnerableTime = 0;
        player.hurt(player.damageSources().mobAttack(zombie), 2.0F);
        assertTrue(player.getHealth() < health, "only one hit is absorbed");

        // After 200 ticks of charge the pulse damages the enemy.
        float biggestHit = 0.0F;
        // The largest single-tick drop in health tells a pulse apart from the smaller contact
        // hits.
        for (int i = 0; i < 200; i++) {
            float before = zombie.getHealth();
            ItemTestSupport.game().tick();
            biggestHit = Math.max(biggestHit, before - zombie.getHealth());
        }
        assertTrue(biggestHit >= 8.0F, "the charged pulse deals the summon's 12 damage, not just contact hits: " + biggestHit);

        // Sneak-use dismisses the fragment.
        player.setShiftKeyDown(true);
        // A sneaking use dismisses the fragment instead of summoning a new one.
        ItemTestSupport.use(player, InteractionHand.MAIN_HAND);
        assertNull(TemporalFragmentEntity.findOwned(player));
        // The entity read after the replacement is itself removed, not just unlinked from its
        // owner.
        assertTrue(fragment.isRemoved());
    }
}
