/*
 * Checks that a meteor head spawned near the player targets them, closes in and hurts them by
 * contact. It then checks that contact damage is limited to once per second, that the head refuses
 * poison, nausea and bleeding, and that its max health goes from 25 to 50 when the stage is set to
 * hardmode. head is assigned inside the test and discarded in reset, which also heals,
 * extinguishes and moves the player and restores pre_hardmode.
 */
package com.melnomex.celestemod.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.entity.monster.MeteorHeadEntity;

import host.Launcher;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J31: the meteor head flies at the player through walls, burns on contact, and scales with progression. */
class MeteorHeadTest {
    private final Launcher game = TestHost.game();
    private final ServerLevel level = game.server.overworld();
    /**
     * Null until the test creates the head; reset relies on the test having set it.
     */
    private MeteorHeadEntity head;

    @AfterEach
    void reset() {
        head.discard();
        game.player.setHealth(game.player.getMaxHealth());
        game.player.clearFire();
        game.player.teleportTo(0.5D, 64.0D, 0.5D);
        game.runCommand("celeste progression set pre_hardmode");
    }

    @Test
    void meteorHeadChasesAndHitsThePlayer() {
        game.player.teleportTo(3370.5D, 64.0D, 0.5D);
        head = ModEntities.METEOR_HEAD.get().create(level);
        // The head starts 8 blocks along +Z from the player and 1 block higher.
        head.setPos(3370.5D, 65.0D, 8.5D);
        level.addFreshEntity(head);
        assertEquals(25.0D, head.getMaxHealth(), 1.0E-4);

        // The loop stops at the first damage or after 200 ticks, whichever comes first.
        for (int i = 0; i < 200 && game.player.getHealth() >= game.player.getMaxHealth(); i++) {
            game.tick();
        }
        assertSame(game.player, head.getTarget());
        assertTrue(head.distanceTo(game.player) < 2.0D);
        assertTrue(game.player.getHealth() < game.player.getMaxHealth());
        // One contact hit per second.
        float afterHit = game.player.getHealth();
        // Clearing invulnerableTime removes the vanilla hurt cooldown. The unchanged health over
        // the next five ticks then comes from the head's own once-per-second limit.
        game.player.invulnerableTime = 0;
        game.tick(5);
        assertEquals(afterHit, game.player.getHealth());

        // Immune to poison, nausea and bleeding.
        assertFalse(head.addEffect(new MobEffectInstance(MobEffects.POISON, 100)));
        // CONFUSION is the vanilla nausea effect.
        assertFalse(head.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 100)));
        assertFalse(head.addEffect(new MobEffectInstance(CelesteEffects.BLEEDING, 100)));
        // Hardmode raises its stats on the loaded head.
        game.runCommand("celeste progression set hardmode");
        // The stage change reaches the head already loaded, doubling 25 to 50.
        assertEquals(50.0D, head.getMaxHealth(), 1.0E-4);
    }
}
