/*
 * Tests mana on the host's server player: crystals that raise the maximum, spending and the
 * regeneration delay, sync to the client's player, potion cooldown, and mana sickness lowering
 * magic damage. setUp saves the crystal count, resets it to zero, calls apply to recompute the
 * maximum and fills mana; tearDown undoes the same state in the same way. use() puts a stack of
 * two in the main hand and goes through gameMode.useItem, so a count of one afterwards shows one
 * item was consumed. The client's values are read from Minecraft.getInstance().player, which only
 * a sync payload updates.
 */
package com.melnomex.celestemod.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.api.CelesteApi;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.mana.CelesteMana;
import com.melnomex.celestemod.mechanics.mana.ManaCrystalMana;

import java.util.function.Consumer;

import host.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J14: mana crystals, spending and regeneration, client sync, mana potions and mana sickness. */
class ManaTest {
    private Launcher game;
    private ServerPlayer player;
    /**
     * The crystal count from before the test, written back in tearDown.
     */
    private int crystals;

    @BeforeEach
    void setUp() {
        game = TestHost.game();
        player = game.player;
        crystals = ManaCrystalMana.getUsed(player);
        ManaCrystalMana.setUsed(player, 0);
        // setUsed alone does not change the maximum; apply recomputes it. Mana is then filled to
        // that maximum.
        ManaCrystalMana.apply(player);
        CelesteMana.set(player, CelesteMana.maximum(player));
    }

    @AfterEach
    void tearDown() {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.removeEffect(CelesteEffects.MANA_SICKNESS);
        player.removeEffect(CelesteEffects.ASTRAL_DROP);
        // Clears the potion cooldown so a later test's first potion is not refused.
        player.getCooldowns().removeCooldown(ModItems.LESSER_MANA_POTION.get());
        ManaCrystalMana.setUsed(player, crystals);
        ManaCrystalMana.apply(player);
        CelesteMana.set(player, CelesteMana.maximum(player));
    }

    private InteractionResult use(Item item) {
        // A stack of two, so consuming one leaves a count of 1 instead of an empty hand.
        ItemStack stack = new ItemStack(item, 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItem(player, player.level(), stack, InteractionHand.MAIN_HAND);
    }

    private static float clientMana() {
        return CelesteMana.get(Minecraft.getInstance().player);
    }

    @Test
    void usingAManaCrystalRaisesTheMaximumByTwentyAndSyncsTheClient() {
        // The tests take a consuming result to mean the item was used.
        assertTrue(use(ModItems.MANA_CRYSTAL.get()).consumesAction());
        assertEquals(1, ManaCrystalMana.getUsed(player));
        // Twenty per crystal: the tests show 20 with no crystals and 40 after one.
        assertEquals(40.0F, CelesteMana.maximum(player));
        assertEquals(40.0F, CelesteMana.get(player));
        assertEquals(1, player.getMainHandItem().getCount());
        // The ManaSyncPayload reached the client's copy.
        assertEquals(40.0F, CelesteMana.maximum(Minecraft.getInstance().player));
        assertEquals(40.0F, clientMana());

        // The ninth crystal is the last one.
        ManaCrystalMana.setUsed(player, 9);
        ManaCrystalMana.apply(player);
        // A tenth attempt is refused: the count stays 9, the maximum stays 200 (20 + 9·20) and
        // both items remain.
        assertFalse(use(ModItems.MANA_CRYSTAL.get()).consumesAction());
        assertEquals(9, ManaCrystalMana.getUsed(player));
        assertEquals(200.0F, CelesteMana.maximum(player));
        assertEquals(2, player.getMainHandItem().getCount());
    }

    @Test
    void spendingPausesRegenerationThenTicksRefillIt() {
        // Spends 10 of the full 20.
        assertTrue(CelesteApi.mana().spend(player, 10.0F));
        assertEquals(10.0F, CelesteMana.get(player));
        assertEquals(10.0F, clientMana());
        // 11 is more than the 10 left, so the spend fails and takes nothing; mana stays 10, as
        // checked below.
        assertFalse(CelesteApi.mana().spend(player, 11.0F));

        // Thirty ticks of pause, then half a point a tick.
        game.tick(30);
        // After 30 ticks mana is still 10, so regeneration has not started yet.
        assertEquals(10.0F, CelesteMana.get(player));
        game.tick();
        assertEquals(10.5F, CelesteMana.get(player));
        // 19 more ticks at 0.5 add 9.5: 10.5 + 9.5 = 20, the maximum.
        game.tick(19);
        assertEquals(20.0F, CelesteMana.get(player));
        // Reaching full sends a sync at once.
        assertEquals(20.0F, clientMana());
    }

    @Test
    void aManaPotionRestoresManaAndThenCoolsDown() {
        // Leaves 5 of 20; the potion below brings it back to the maximum of 20.
        CelesteApi.mana().spend(player, 15.0F);
        assertTrue(use(ModItems.LESSER_MANA_POTION.get()).consumesAction());
        assertEquals(20.0F, CelesteMana.get(player));
        assertEquals(1, player.getMainHandItem().getCount());
        // One potion is still in hand, so this refusal comes from the cooldown.
        assertFalse(use(ModItems.LESSER_MANA_POTION.get()).consumesAction());
    }

    @Test
    void manaSicknessFromAnAstralDropCutsThePlayersMagicDamage() {
        Zombie zombie = new Zombie(player.level());
        zombie.moveTo(1610.5D, 64.0D, 0.5D);
        player.level().addFreshEntity(zombie);
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000.0D);
        zombie.setHealth(1000.0F);
        // A one-element array, because the listener lambda cannot assign a local variable.
        float[] seen = new float[1];
        Consumer<LivingDamageEvent.Pre> probe = event -> seen[0] = event.getNewDamage();
        // Registered at NORMAL priority and skipped for cancelled events; the probe keeps the
        // damage value of the last event it sees.
        NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingDamageEvent.Pre.class, probe);
        try {
            zombie.hurt(player.damageSources().indirectMagic(player, player), 12.0F);
            // The baseline without sickness: magic damage arrives unchanged.
            assertEquals(12.0F, seen[0]);
            // Clears the zombie's invulnerability frames so the next hit is processed.
            zombie.invulnerableTime = 0;

            use(ModItems.ASTRAL_DROP.get());
            assertTrue(player.hasEffect(CelesteEffects.MANA_SICKNESS));
            // 100 ticks left of sickness take a quarter of 100/300 off magic damage.
            zombie.hurt(player.damageSources().indirectMagic(player, player), 12.0F);
            // 12·(1 − ¼·100/300) = 12·(1 − 1/12) = 11.
            assertEquals(11.0F, seen[0], 1.0E-5F);
            // Physical hits are not touched.
            zombie.invulnerableTime = 0;
            zombie.hurt(player.damageSources().playerAttack(player), 12.0F);
            assertEquals(12.0F, seen[0]);
        } finally {
            // Unregistered in finally so the probe does not stay on the global bus.
            NeoForge.EVENT_BUS.unregister(probe);
            zombie.discard();
        }
    }
}
