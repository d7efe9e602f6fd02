/*
 * Tests the parry on the host's server player. A ParryPayload sent through PacketDistributor opens
 * a window, and ParryHandler reports its state. The tests cover frontal and rear hits, reflected
 * arrows, cancels, the kick follow-up, fall parries and the shield config option. setUp waits out
 * any cooldown and places the player at 1600.5, 64, 0.5 facing yaw 0, toward +z, with a zombie two
 * blocks ahead facing back. tearDown cancels the window and puts the player back where it was.
 * After all tests the cooldown is waited out again, so no parry cooldown is left on the host
 * player.
 */
package com.melnomex.celestemod.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.client.ParryFeedbackClient;
import com.melnomex.celestemod.client.animations.GeckoPlayerAnimations;
import com.melnomex.celestemod.config.UnifiedConfig;
import com.melnomex.celestemod.handlers.ParryHandler;
import com.melnomex.celestemod.handlers.ParryProjectiles;
import com.melnomex.celestemod.network.ParryCancelPayload;
import com.melnomex.celestemod.network.ParryPayload;
import com.electronwill.nightconfig.core.CommentedConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import host.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J15: parry key payload, window, melee and projectile parries, cooldown and refund, cancels, kick combo, fall parry. */
class ParryTest {
    /**
     * The parry cooldown in ticks, counted from the attempt.
     */
    private static final int COOLDOWN = 200;
    private Launcher game;
    private ServerPlayer player;
    private Zombie zombie;
    /**
     * The player's position and rotation before the test, restored in tearDown.
     */
    private Vec3 home;
    private float yRot;
    private float xRot;

    @BeforeEach
    void setUp() {
        game = TestHost.game();
        player = game.player;
        home = player.position();
        yRot = player.getYRot();
        xRot = player.getXRot();
        // Any earlier attempt's cooldown has run out.
        game.tick(COOLDOWN + 1);
        player.moveTo(1600.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        player.setDeltaMovement(Vec3.ZERO);
        player.setHealth(player.getMaxHealth());
        zombie = new Zombie(player.level());
        // Yaw 180 faces −z, toward the player standing two blocks behind it.
        zombie.moveTo(1600.5D, 64.0D, 2.5D, 180.0F, 0.0F);
        player.level().addFreshEntity(zombie);
        // Clears the client's impact record so the feedback assertions see only this test.
        ParryFeedbackClient.clearImpact();
    }

    @AfterEach
    void tearDown() {
        // Closes any window still open, so it cannot carry into the next test.
        PacketDistributor.sendToServer(new ParryCancelPayload());
        zombie.discard();
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setHealth(player.getMaxHealth());
        player.setDeltaMovement(Vec3.ZERO);
        player.moveTo(home.x, home.y, home.z, yRot, xRot);
    }

    @AfterAll
    static void letTheCooldownRunOut() {
        TestHost.game().tick(COOLDOWN + 1);
    }

    private void sendParry() {
        PacketDistributor.sendToServer(new ParryPayload());
    }

    @Test
    void frontalHitInWindowIsParriedAndRefundsCooldown() {
        sendParry();
        assertTrue(ParryHandler.isParryWindowActive(player));

        float health = player.getHealth();
        // hurt returns false and health is unchanged, so the hit was parried.
        assertFalse(player.hurt(player.damageSources().mobAttack(zombie), 4.0F));
        assertEquals(health, player.getHealth());
        // The attacker in front (+z) is pushed away and lifted.
        assertTrue(zombie.getDeltaMovement().z > 0.0D);
        assertTrue(zombie.getDeltaMovement().y >= 0.30D);
        // The client got the success feedback.
        assertTrue(ParryFeedbackClient.localImpactAgeMs() < 60_000L);
        assertFalse(ParryFeedbackClient.localImpactWasFall());

        // Cooldown 200 ticks from the attempt, 15% refunded on success: open again after 170.
        game.tick(169);
        // 15% of 200 is 30, so the cooldown ends 170 ticks after the attempt; at 169 the window
        // still cannot open.
        sendParry();
        assertFalse(ParryHandler.isParryWindowActive(player));
        game.tick();
        sendParry();
        assertTrue(ParryHandler.isParryWindowActive(player));
    }

    @Test
    void hitsFromBehindOrAfterTheWindowAreNotParriedAndTheCooldownRunsFull() {
        sendParry();
        // Moved behind the player (z −1.5), outside the frontal arc.
        zombie.moveTo(1600.5D, 64.0D, -1.5D);
        float health = player.getHealth();
        assertTrue(player.hurt(player.damageSources().mobAttack(zombie), 2.0F));
        assertEquals(health - 2.0F, player.getHealth());
        // Clears invulnerability frames so the next hit is not ignored.
        player.invulnerableTime = 0;

        // The 4-tick window closes, then a frontal hit lands.
        zombie.moveTo(1600.5D, 64.0D, 2.5D);
        // Five ticks, one past the 4-tick window.
        game.tick(5);
        assertFalse(ParryHandler.isParryWindowActive(player));
        assertTrue(player.hurt(player.damageSources().mobAttack(zombie), 2.0F));

        // Without a success the full cooldown runs.
        game.tick(COOLDOWN - 6);
        // 5 + 194 = 199 ticks since the attempt, one short of 200, so the cooldown still holds.
        sendParry();
        assertFalse(ParryHandler.isParryWindowActive(player));
        game.tick();
        sendParry();
        assertTrue(ParryHandler.isParryWindowActive(player));
    }

    @Test
    void incomingProjectileIsReflectedWithThePlayerAsOwner() {
        // The shooter stands aside, out of the reflected arrow's way.
        zombie.moveTo(1604.5D, 64.0D, 2.5D);
        // Fired by the zombie, so before the parry the arrow's owner is the zombie.
        Arrow arrow = new Arrow(player.level(), zombie, new ItemStack(Items.ARROW), null);
        // Placed between the two, flying −z toward the player.
        arrow.setPos(1600.5D, 65.5D, 1.8D);
        arrow.setDeltaMovement(0.0D, 0.0D, -1.0D);
        player.level().addFreshEntity(arrow);
        try {
            sendParry();
            // One tick for the arrow to reach the player and be reflected.
            game.tick();
            assertSame(player, arrow.getOwner());
            assertTrue(arrow.getPersistentData().getBoolean(ParryProjectiles.REFLECTED_TAG));
            // Arrows leave along the look (+z) at speed 3 (less the drag of a tick in flight).
            assertEquals(3.0D, arrow.getDeltaMovement().z, 0.05D);
        } finally {
            arrow.discard();
        }
    }

    @Test
    void cancelPayloadAttackAndItemSwapCloseTheWindow() {
        sendParry();
        PacketDistributor.sendToServer(new ParryCancelPayload());
        assertFalse(ParryHandler.isParryWindowActive(player));

        // Each new attempt waits a full COOLDOWN after the one before it.
        game.tick(COOLDOWN);
        sendParry();
        player.attack(zombie);
        assertFalse(ParryHandler.isParryWindowActive(player));

        game.tick(COOLDOWN);
        sendParry();
        assertTrue(ParryHandler.isParryWindowActive(player));
        // Swapping the main-hand item alone closes the window.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE));
        assertFalse(ParryHandler.isParryWindowActive(player));
    }

    @Test
    void attackingTheParriedEntityInTheKickWindowLandsAKick() {
        sendParry();
        // The parried hit opens the kick window for this zombie.
        player.hurt(player.damageSources().mobAttack(zombie), 4.0F);
        assertTrue(ParryHandler.isKickWindowActive(player, zombie));
        // The kicked entity's box is inflated by 0.3 on each side on the server.
        assertEquals(zombie.getBbWidth() + 0.6D, zombie.getBoundingBox().getXsize(), 1.0E-6D);
        // Velocity is zeroed so the check below measures only the kick's knockback.
        zombie.setDeltaMovement(Vec3.ZERO);

        player.attack(zombie);
        // Parry knockback 0.5 times the kick multiplier 1.5, away from the player.
        assertEquals(0.75D, zombie.getDeltaMovement().z, 1.0E-9D);
        // Landing the kick uses up the window.
        assertFalse(ParryHandler.isKickWindowActive(player, zombie));
        // The client's player animation switches to kick_hit.
        assertEquals("kick_hit", GeckoPlayerAnimations.update(Minecraft.getInstance().player, 0.0F).animationName());

        // The window is 11 ticks: a second success that is not followed up expires.
        game.tick(COOLDOWN);
        sendParry();
        player.hurt(player.damageSources().mobAttack(zombie), 4.0F);
        // 12 ticks, one past the 11-tick window.
        game.tick(12);
        assertFalse(ParryHandler.isKickWindowActive(player, zombie));
    }

    @Test
    void landingInTheWindowIsAFallParry() {
        sendParry();
        float health = player.getHealth();
        player.fallDistance = 9.0F;
        // Fall damage inside the window is cancelled as a parry.
        player.causeFallDamage(9.0F, 1.0F, player.damageSources().fall());
        assertEquals(health, player.getHealth());
        // The fall distance is reset as well.
        assertEquals(0.0F, player.fallDistance);
        // The client records this impact as a fall parry.
        assertTrue(ParryFeedbackClient.localImpactWasFall());
    }

    @Test
    void prioritizeShieldFromCombatTomlRefusesTheParryWhileAShieldIsHeld() throws Exception {
        // The shield is built directly from ShieldItem rather than taken from a registry.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(new ShieldItem(new Item.Properties())));
        Path combat = UnifiedConfig.root().resolve("combat.toml");
        // The file's text is saved so the finally block can write it back and reload.
        String original = Files.readString(combat);
        try {
            sendParry();
            assertTrue(ParryHandler.isParryWindowActive(player), "by default a shield does not stop the parry");
            // Cancels the window and waits out the cooldown before the config change, so the next
            // attempt is refused only by the shield setting.
            PacketDistributor.sendToServer(new ParryCancelPayload());
            game.tick(COOLDOWN + 1);

            CommentedConfig edited = UnifiedConfig.read(combat);
            edited.set("parry.prioritize_shield", true);
            UnifiedConfig.write(combat, edited);
            // The reload command applies the edited file.
            game.runCommand("celeste reload");
            sendParry();
            assertFalse(ParryHandler.isParryWindowActive(player));
        } finally {
            Files.writeString(combat, original);
            game.runCommand("celeste reload");
            player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        }
    }
}
