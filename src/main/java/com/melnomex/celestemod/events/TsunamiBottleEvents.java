/*
 * Gives a player wearing a Tsunami in a Bottle one extra jump in midair. tryDoubleJump applies the
 * jump on the server and records the player's UUID as used. The post-tick handler clears that
 * record when the player is on the ground or in water, a bubble column or lava, renewing the jump.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.items.ModItems;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** One extra jump in the air while a Tsunami in a Bottle is worn, renewed on landing. */
@EventBusSubscriber(modid = "celestemod")
public final class TsunamiBottleEvents {
    /**
     * Sets the upward speed directly rather than adding to it.
     */
    private static final double JUMP_VELOCITY = 0.5D;
    /**
     * UUIDs of players who have spent their air jump since they last landed.
     */
    private static final Set<UUID> USED = new HashSet<>();

    private TsunamiBottleEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Reset happens only on the server. Water, bubble columns and lava count as landing as
        // well as solid ground.
        if (!player.level().isClientSide && (player.onGround() || player.isInWaterOrBubble() || player.isInLava())) {
            USED.remove(player.getUUID());
        }
    }

    public static void tryDoubleJump(ServerPlayer player) {
        // USED.add comes last, so the jump is marked spent only when every other check passes. Add
        // returns false when the UUID is already present, which refuses a second air jump.
        if (!player.isAlive() || player.isSpectator() || player.onGround() || player.isInWaterOrBubble()
                || player.isInLava() || player.getAbilities().flying
                || !AccessoryEvents.hasEquippedAccessory(player, ModItems.TSUNAMI_IN_A_BOTTLE)
                || !USED.add(player.getUUID())) {
            return;
        }
        Vec3 motion = player.getDeltaMovement();
        // Keeps the horizontal motion and replaces the vertical speed with 0.5, however fast the
        // player was falling.
        player.setDeltaMovement(motion.x, JUMP_VELOCITY, motion.z);
        // Clears the fall built up so far, so landing after the jump counts only the height fallen
        // since.
        player.fallDistance = 0.0F;
        // Flags the motion change so the server sends the new velocity to the player's client.
        player.hurtMarked = true;
    }
}
