/*
 * Handles client-side input for the mod. It registers six key mappings on the mod bus, and on each
 * client tick it turns key edges and clicks into payloads sent to the server. Static flags keep
 * the previous tick's jump and special-key state, plus whether the airborne jump is armed. They
 * are reset on logout and whenever no player exists, so edges never carry over between sessions.
 * Most actions first call cancelParry, and parryInterrupted decides both when an active parry is
 * cancelled and when a new parry request is ignored.
 */
package com.melnomex.celestemod.client;

import com.melnomex.celestemod.client.animations.GeckoPlayerAnimations;
import com.melnomex.celestemod.client.hud.ParryHudOverlay;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.projectile.GrapplingHookProjectile;
import com.melnomex.celestemod.items.custom.CelesteSpecialItem;
import com.melnomex.celestemod.items.custom.CelesteWeaponActionItem;
import com.melnomex.celestemod.items.custom.UmbrellaItem;
import com.melnomex.celestemod.network.DrinkAllPotionsPayload;
import com.melnomex.celestemod.network.GravityPayload;
import com.melnomex.celestemod.network.HookActionPayload;
import com.melnomex.celestemod.network.ParryCancelPayload;
import com.melnomex.celestemod.network.ParryPayload;
import com.melnomex.celestemod.network.SpecialActionPayload;
import com.melnomex.celestemod.network.TsunamiJumpPayload;
import com.melnomex.celestemod.network.WeaponActionPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public class ClientInputHandler {
    /**
     * Previous-tick key states used to detect presses and releases; doubleJumpArmed gates the
     * airborne Tsunami jump.
     */
    private static boolean previousJumpDown;
    private static boolean previousSpecialDown;
    private static boolean  doubleJumpArmed;

    /**
     * Default bindings for the key mappings registered in registerKeys; players can rebind them in
     * controls.
     */
    public static final KeyMapping GRAVITY_KEY = new KeyMapping(
            "key.celestemod.gravity_switch",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_UP,
            "key.categories.celestemod"
    );

    public static final KeyMapping PARRY_KEY = new KeyMapping(
            "key.celestemod.parry",
            InputConstants.Type.MOUSE,
            GLFW.GLFW_MOUSE_BUTTON_MIDDLE,
            "key.categories.celestemod"
    );

    public static final KeyMapping SPECIAL_KEY = new KeyMapping(
            "key.celestemod.special",
            InputConstants.Type.MOUSE,
            GLFW.GLFW_MOUSE_BUTTON_RIGHT,
            "key.categories.celestemod"
    );

    public static final KeyMapping WEAPON_ACTION_KEY = new KeyMapping(
            "key.celestemod.weapon_action",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            "key.categories.celestemod"
    );
    public static final KeyMapping HOOK_KEY = new KeyMapping(
            "key.celestemod.hook",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            "key.categories.celestemod"
    );
    public static final KeyMapping DRINK_ALL_POTIONS_KEY = new KeyMapping(
            "key.celestemod.drink_all_potions",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_B,
            "key.categories.celestemod"
    );

    @EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {
        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(GRAVITY_KEY);
            event.register(PARRY_KEY);
            event.register(SPECIAL_KEY);
            event.register(WEAPON_ACTION_KEY);
            event.register(HOOK_KEY);
            event.register(DRINK_ALL_POTIONS_KEY);
        }
    }

    @EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
        public static class GameBusEvents {

        @SubscribeEvent
        public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            ClientParryState.clear();
            GeckoPlayerAnimations.clear();
            ParryHudOverlay.reset();
            ParryFeedbackClient.clearImpact();
            doubleJumpArmed = false;
            previousSpecialDown = false;
            previousJumpDown   = false;
        }

        @SubscribeEvent
        public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.screen != null || !(event.isAttack() || event.isUseItem())) {
                return;
            }
            cancelParry(minecraft);
        }

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            Minecraft minecraft = Minecraft.getInstance();
            LocalPlayer player = minecraft.player;
            // With no player, state is reset every tick until one exists.
            if (player == null) {
                previousJumpDown = false;
                previousSpecialDown = false;
                ClientParryState.clear();
                GeckoPlayerAnimations.clear();
                ParryHudOverlay.reset();
                ParryFeedbackClient.clearImpact();
                return;
            }

            // When bind returns true, animations and impact feedback are cleared.
            if (ClientParryState.bind(player, minecraft.level)) {
                GeckoPlayerAnimations.clear();
                ParryFeedbackClient.clearImpact();
            }
            ParryHudOverlay.tick();
            boolean acceptsInput = minecraft.screen == null;
            if (parryInterrupted(minecraft)) {
                cancelParry(minecraft);
            }

            // The press edge sends true only when a special item is in either hand; an umbrella is
            // toggled locally first. The release edge always sends false, whatever is held.
            boolean specialDown = acceptsInput && SPECIAL_KEY.isDown();
            if (specialDown && !previousSpecialDown) {
                InteractionHand specialHand = findSpecialHand(player);
                if (specialHand != null) {
                    cancelParry(minecraft);
                    ItemStack stack = player.getItemInHand(specialHand);
                    if (stack.getItem() instanceof UmbrellaItem) {
                        UmbrellaItem.toggle(stack);
                    }
                    PacketDistributor.sendToServer(new SpecialActionPayload(true));
                }
            } else if (!specialDown && previousSpecialDown) {
                PacketDistributor.sendToServer(new SpecialActionPayload(false));
            }
            previousSpecialDown = specialDown;

            // Each consumeClick loop drains all queued clicks. Clicks made while a screen is open
            // are discarded instead of firing after it closes.
            while (WEAPON_ACTION_KEY.consumeClick()) {
                if (!acceptsInput) {
                    continue;
                }
                if (findWeaponActionHand(player) != null) {
                    cancelParry(minecraft);
                    PacketDistributor.sendToServer(new WeaponActionPayload());
                }
            }

            // The hook key sends false; the jump-based detach below sends true.
            while (HOOK_KEY.consumeClick()) {
                if (!acceptsInput || !player.isAlive() || player.isSpectator()) {
                    continue;
                }

                cancelParry(minecraft);
                PacketDistributor.sendToServer(new HookActionPayload(false));
            }

            while (DRINK_ALL_POTIONS_KEY.consumeClick()) {
                if (acceptsInput && player.isAlive() && !player.isSpectator()) {
                    PacketDistributor.sendToServer(new DrinkAllPotionsPayload());
                }
            }

            // A parry is requested only when input is accepted, nothing interrupts it, the HUD
            // reports it available and the parry state allows a new request.
            while (PARRY_KEY.consumeClick()) {
                if (!acceptsInput
                        || parryInterrupted(minecraft)
                        || !ParryHudOverlay.isAvailable()
                        || !ClientParryState.canRequest()) {
                    continue;
                }

                ClientParryState.requested(player, minecraft.level);
                PacketDistributor.sendToServer(new ParryPayload());
            }
            boolean jumpDown = minecraft.options.keyJump.isDown();
            boolean jumpPressed = jumpDown && !previousJumpDown;
            boolean detachedHook = false;

            // Jumping while this player's hook is latched sends a detach and disarms the double
            // jump, so the same press cannot also fire the Tsunami jump.
            if (acceptsInput && jumpPressed && minecraft.level != null) {
                for (Entity entity : minecraft.level.entitiesForRendering()) {
                    if (entity instanceof GrapplingHookProjectile hook
                            && hook.isLatched()
                            && hook.getOwner() == player) {
                        PacketDistributor.sendToServer(new HookActionPayload(true));
                        doubleJumpArmed = false;
                        detachedHook = true;
                        break;
                    }
                }
            }

            // Rearm the Tsunami input only when the player is airborne and has released jump.
            if (player.onGround() || player.isInWaterOrBubble() || player.isInLava()
                    || player.getAbilities().flying) {
                doubleJumpArmed = false;
            } else if (!jumpDown) {
                doubleJumpArmed = true;
            }

            // For example, jumping from the ground keeps the jump disarmed. Once airborne,
            // releasing jump arms it, and the next fresh press sends TsunamiJumpPayload and
            // disarms it again until the next release.
            if (jumpPressed
                    && !detachedHook
                    && doubleJumpArmed
                    && !player.onGround()
                    && !player.isInWaterOrBubble()
                    && !player.isInLava()
                    && !player.getAbilities().flying) {
                doubleJumpArmed = false;
                PacketDistributor.sendToServer(new TsunamiJumpPayload());
            }
            previousJumpDown = jumpDown;

            // Gravity clicks are sent only while the player has the Gravitation effect; other
            // clicks are drained and dropped.
            while (GRAVITY_KEY.consumeClick()) {
                if (player.hasEffect(CelesteEffects.GRAVITATION)) {
                    PacketDistributor.sendToServer(new GravityPayload());
                }
            }
        }

        /**
         * The main hand is checked first, so when both hands hold a special item the main hand
         * wins.
         */
        private static InteractionHand findSpecialHand(Player player) {
            if (player.getMainHandItem().getItem() instanceof CelesteSpecialItem) {
                return InteractionHand.MAIN_HAND;
            }
            if (player.getOffhandItem().getItem() instanceof CelesteSpecialItem) {
                return InteractionHand.OFF_HAND;
            }
            return null;
        }

        private static InteractionHand findWeaponActionHand(Player player) {
            if (player.getMainHandItem().getItem() instanceof CelesteWeaponActionItem) {
                return InteractionHand.MAIN_HAND;
            }
            if (player.getOffhandItem().getItem() instanceof CelesteWeaponActionItem) {
                return InteractionHand.OFF_HAND;
            }
            return null;
        }



    }

    /**
     * Only when ClientParryState.interrupt() reports true does it stop the player's animation and
     * tell the server, so repeated calls with no active parry send nothing.
     */
    public static void cancelParry(Minecraft minecraft) {
        if (minecraft.player != null && ClientParryState.interrupt()) {
            GeckoPlayerAnimations.stop(minecraft.player);
            PacketDistributor.sendToServer(new ParryCancelPayload());
        }
    }

    /**
     * Returns true with no player. Held attack or use keys count only when options exist and no
     * screen is open. The held-item comparison runs only when the parry state asks for it.
     */
    static boolean parryInterrupted(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        if (player == null) {
            return true;
        }
        boolean actionHeld = minecraft.options != null
                && minecraft.screen == null
                && (minecraft.options.keyAttack.isDown() || minecraft.options.keyUse.isDown());
        return actionHeld
                || !player.isAlive()
                || player.isSpectator()
                || ClientParryState.needsItemCheck() && ClientParryState.itemChanged(player);
    }
}
