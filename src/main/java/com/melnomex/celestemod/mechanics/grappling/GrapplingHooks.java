/*
 * Tracks each player's single active grappling hook on the server and routes use requests to it. A
 * use with no live hook spawns one; a use with a live hook starts retracting it. ACTIVE is keyed
 * by player UUID and holds weak references, so the map does not keep a hook entity alive, and
 * stale entries are pruned when looked up. Death, logout and dimension changes discard the
 * player's hook, and server shutdown empties the map. supportsPlayer tells other code whether a
 * latched hook may currently hold the player up.
 */
package com.melnomex.celestemod.mechanics.grappling;

import com.melnomex.celestemod.entity.projectile.GrapplingHookProjectile;
import com.melnomex.celestemod.items.custom.GrapplingHookItem;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

@EventBusSubscriber(modid = "celestemod")
public final class GrapplingHooks {
    /**
     * Only used on the logical server; the client branch of activeFor scans entities instead.
     */
    private static final Map<UUID, WeakReference<GrapplingHookProjectile>> ACTIVE = new HashMap<>();

    private GrapplingHooks() {
    }

    /**
     * Uses the variant of the hook item in the given hand. Any other item in that hand returns
     * false and spawns nothing.
     */
    public static boolean use(ServerPlayer player, InteractionHand hand) {
        if (player.getItemInHand(hand).getItem() instanceof GrapplingHookItem item) {
            return use(player, hand, item.variant());
        }
        return false;
    }

    public static boolean use(ServerPlayer player, InteractionHand hand, HookVariant variant) {
        // Dead, spectating or riding players can neither fire nor retract.
        if (variant == null || !player.isAlive() || player.isSpectator() || player.isPassenger()) {
            return false;
        }
        GrapplingHookProjectile active = activeFor(player);
        // A second use while a hook exists retracts it instead of firing another, which keeps at
        // most one tracked hook per player.
        if (active != null) {
            active.beginRetraction();
            return true;
        }
        GrapplingHookProjectile hook = new GrapplingHookProjectile(player.serverLevel(), player, hand, variant);
        // If the level refuses the entity, nothing is tracked and no launch sound plays.
        if (!player.serverLevel().addFreshEntity(hook)) {
            return false;
        }
        // Stored only after a successful spawn; this replaces any stale reference under the same
        // UUID.
        ACTIVE.put(player.getUUID(), new WeakReference<>(hook));
        hook.playLaunchSound();
        return true;
    }

    public static void retract(ServerPlayer player) {
        GrapplingHookProjectile hook = activeFor(player);
        if (hook != null) {
            hook.beginRetraction();
        }
    }

    /**
     * Authoritative on the server, synchronized-entity scan on the client.
     */
    @Nullable
    public static GrapplingHookProjectile activeFor(Player player) {
        // Clients have no map, so they search loaded, non-removed hooks within 36 blocks of the
        // player's box for one owned by this player's UUID.
        if (player.level().isClientSide()) {
            for (GrapplingHookProjectile hook : player.level().getEntitiesOfClass(GrapplingHookProjectile.class,
                    player.getBoundingBox().inflate(36.0), entity -> !entity.isRemoved())) {
                if (hook.getOwner() != null && player.getUUID().equals(hook.getOwner().getUUID())) {
                    return hook;
                }
            }
            return null;
        }
        WeakReference<GrapplingHookProjectile> reference = ACTIVE.get(player.getUUID());
        GrapplingHookProjectile hook = reference == null ? null : reference.get();
        // A hook that was collected, removed or is in another dimension counts as absent, and its
        // map entry is dropped.
        if (hook == null || hook.isRemoved() || hook.level() != player.level()) {
            if (reference != null) {
                ACTIVE.remove(player.getUUID());
            }
            return null;
        }
        return hook;
    }

    public static boolean supportsPlayer(ServerPlayer player) {
        GrapplingHookProjectile hook = activeFor(player);
        // Every condition must hold. The player must still carry a hook of the same variant and be
        // within reach plus 2 blocks, compared squared: a reach of 18.75 allows a squared distance
        // up to 20.75² ≈ 430.56.
        return hook != null
                && hook.isLatched()
                && hook.hasValidAnchor()
                && player.isAlive()
                && !player.isSpectator()
                && !player.isPassenger()
                && HookSelection.contains(player, hook.getVariant())
                && player.getBoundingBox().getCenter().distanceToSqr(hook.position())
                <= Math.pow(hook.getVariant().reachBlocks() + 2.0, 2.0);
    }

    /**
     * Removes the owner's entry only if it still refers to this exact hook, so cleanup of an older
     * hook cannot drop a newer one registered for the same player.
     */
    public static void forget(GrapplingHookProjectile hook) {
        UUID owner = hook.ownerId();
        WeakReference<GrapplingHookProjectile> reference = owner == null ? null : ACTIVE.get(owner);
        if (reference != null && reference.get() == hook) {
            ACTIVE.remove(owner);
        }
    }

    public static void discardFor(Player player) {
        // Removes the entry first, then discards the entity; a hook that is already removed is
        // left as it is.
        WeakReference<GrapplingHookProjectile> reference = ACTIVE.remove(player.getUUID());
        GrapplingHookProjectile hook = reference == null ? null : reference.get();
        if (hook != null && !hook.isRemoved()) {
            hook.discard();
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            discardFor(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            discardFor(player);
        }
    }

    @SubscribeEvent
    public static void onDimensionChanged(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            discardFor(player);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The map is static, so without this it would carry UUIDs into the next server started in
        // the same process.
        ACTIVE.clear();
    }
}
