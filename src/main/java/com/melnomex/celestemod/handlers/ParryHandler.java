/*
 * Runs server-side parry attempts for each player: a player opens a short timed preparation,
 * during which parries of entities, falls or nearby projectiles can succeed, followed by an
 * optional kick combo and a cooldown. Per-player timers live in a concurrent map keyed by UUID.
 * tryStartParry creates an entry, isParryWindowActive and onPlayerTick check and expire it, the
 * complete methods record a success, and onPlayerTick drops the entry once every timer has lapsed.
 * A second map holds hitstop counts that cancel entity ticks. Every tick value is compared against
 * overworld game time.
 */
package com.melnomex.celestemod.handlers;

import com.melnomex.celestemod.CelesteMod;
import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.events.CelesteAdvancementEvents;
import com.melnomex.celestemod.internal.events.IntegrationEvents;
import com.melnomex.celestemod.mechanics.visual.ParrySparkRules;
import com.melnomex.celestemod.network.ParryFeedbackPayload;
import com.melnomex.celestemod.sounds.ModSounds;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-side parry state, timing and feedback.
 */
@EventBusSubscriber(modid = "celestemod")
public final class ParryHandler {
    /**
     * Blocks added on every side of the player's bounding box when scanning for projectiles to
     * intercept each tick.
     */
    private static final double PROJECTILE_RANGE = 1.5;
    /**
     * Squared radius of 64 blocks (4096), compared against distanceToSqr so no square root is
     * needed per viewer.
     */
    private static final double FEEDBACK_RANGE_SQR = 64.0 * 64.0;
    /**
     * How long after a success the item snapshots stay checked; 22 ticks is 1.1 seconds at 20
     * ticks per second.
     */
    private static final long SUCCESS_REACTION_TICKS = 22L;
    private static final long FALL_REACTION_TICKS = 16L;

    /**
     * One State per player with a live attempt, reaction, cooldown or combo. onPlayerTick removes
     * it when all of them are over, and onLogout removes it on logout.
     */
    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();
    /**
     * Remaining frozen ticks per entity UUID. Both players and living parry sources can appear
     * here, and onEntityTick counts them down.
     */
    private static final Map<UUID, Integer> HITSTOP_TICKS = new ConcurrentHashMap<>();

    private ParryHandler() {
    }

    /**
     * Returns false only when either hand holds a shield and prioritize_shield is set. For
     * example, a shield in the offhand with prioritize_shield true gives false, and with no shield
     * it gives true whatever the config says.
     */
    public static boolean canParry(Player player) {
        boolean hasShield = player.getMainHandItem().getItem() instanceof ShieldItem
                || player.getOffhandItem().getItem() instanceof ShieldItem;
        return !hasShield || !CelesteMod.getParryConfig().prioritize_shield;
    }

    public static boolean tryStartParry(ServerPlayer player) {
        State existing = STATES.get(player.getUUID());
        if (existing != null && existing.preparationOpen) {
            // Re-evaluate an open preparation so an expired or invalid one is closed first.
            isParryWindowActive(player);
        }
        // Every rejection path sends a closed-state payload so the client's parry display matches
        // the server.
        if (!player.isAlive() || player.isRemoved() || player.isSpectator()
                || !ServerConfig.PARRY_ENABLED.get() || !canParry(player)) {
            syncClosedParry(player);
            return false;
        }
        if (player.isUsingItem() && !ServerConfig.PARRY_ALLOW_WHILE_USING_ITEM.get()) {
            syncClosedParry(player);
            return false;
        }

        long now = gameTime(player);
        State state = STATES.computeIfAbsent(player.getUUID(), ignored -> new State());
        // The cooldown is stamped when the attempt starts, not when it ends. With a 4-tick window
        // and 20-tick cooldown started at tick 100, the window closes after tick 104 and the next
        // start is allowed at tick 120.
        if (state.preparationOpen || state.cooldownEndTick > now) {
            syncClosedParry(player);
            return false;
        }

        // The end tick is inclusive, because isParryWindowActive closes only once the end tick is
        // below the current time, so the window spans window+1 ticks.
        state.windowEndTick = now + parryWindowTicks();
        state.cooldownEndTick = now + cooldownTicks();
        // Clears the fields a previous success left behind, so an old combo or reaction cannot
        // carry into this attempt.
        state.comboEndTick = 0L;
        state.lastParriedEntityId = -1;
        state.succeededThisAttempt = false;
        state.reactionEndTick = 0L;
        state.preparationOpen = true;
        state.dimension = player.level().dimension();
        // These snapshots are what preparationStillValid compares against on every check; changing
        // the slot, held items or dimension cancels the attempt.
        state.selectedSlot = player.getInventory().selected;
        state.mainHand = preparationSnapshot(player.getMainHandItem());
        state.offHand = preparationSnapshot(player.getOffhandItem());
        state.startedWhileUsingItem = player.isUsingItem();
        playParryReadySound(player);
        sendFeedback(player, ParryFeedbackPayload.START);
        return true;
    }

    /**
     * Has side effects: an invalid preparation is closed with CANCEL and an expired one with END,
     * and both send feedback. After a success it still reports true only when multi-parry is
     * enabled.
     */
    public static boolean isParryWindowActive(Player player) {
        State state = STATES.get(player.getUUID());
        if (state == null || !state.preparationOpen) {
            return false;
        }
        if (!preparationStillValid(player, state)) {
            closePreparation(player, state, ParryFeedbackPayload.CANCEL);
            return false;
        }
        if (state.windowEndTick < gameTime(player)) {
            closePreparation(player, state, ParryFeedbackPayload.END);
            return false;
        }
        return ServerConfig.PARRY_MULTI_PARRY.get() || !state.succeededThisAttempt;
    }

    /**
     * Returns true only if closePreparation actually closed a preparation or aborted a running
     * reaction; a player without state gives false.
     */
    public static boolean cancelParry(ServerPlayer player) {
        State state = STATES.get(player.getUUID());
        return state != null && closePreparation(player, state, ParryFeedbackPayload.CANCEL);
    }

    /**
     * Sends an END payload carrying the current cooldown only to this player, and only when no
     * preparation is open. A player without state gets a remaining cooldown of 0.
     */
    public static void syncClosedParry(ServerPlayer player) {
        State state = STATES.get(player.getUUID());
        if (state != null && state.preparationOpen) {
            return;
        }
        Vec3 origin = player.position().add(0.0, player.getBbHeight() * 0.55, 0.0);
        PacketDistributor.sendToPlayer(player, new ParryFeedbackPayload(
                player.getId(), ParryFeedbackPayload.END, cooldownMsInt(),
                state == null ? 0 : remainingCooldownMs(player, state),
                origin.x, origin.y, origin.z));
    }

    /**
     * END on an already closed state does nothing and returns false. CANCEL also runs when the
     * preparation is closed but a success reaction is still running, so it can abort that
     * reaction. CANCEL additionally clears the combo target and timer, which ends any kick window.
     */
    private static boolean closePreparation(Player player, State state, byte feedback) {
        boolean reacting = state.reactionEndTick > gameTime(player);
        if (!state.preparationOpen && !(feedback == ParryFeedbackPayload.CANCEL && reacting)) {
            return false;
        }
        state.preparationOpen = false;
        state.windowEndTick = 0L;
        if (feedback == ParryFeedbackPayload.CANCEL) {
            state.comboEndTick = 0L;
            state.lastParriedEntityId = -1;
            state.reactionEndTick = 0L;
        }
        // While a success reaction is still running, keep the item snapshots so it can be validated.
        if (feedback == ParryFeedbackPayload.CANCEL || !reacting) {
            state.mainHand = ItemStack.EMPTY;
            state.offHand = ItemStack.EMPTY;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            sendFeedback(serverPlayer, feedback);
        }
        return true;
    }

    /**
     * All conditions must hold. Using an item is tolerated only if the attempt began while using
     * one and the config still allows that.
     */
    private static boolean preparationStillValid(Player player, State state) {
        return player.isAlive() && !player.isRemoved() && !player.isSpectator()
                && ServerConfig.PARRY_ENABLED.get()
                && Objects.equals(state.dimension, player.level().dimension())
                && state.selectedSlot == player.getInventory().selected
                && samePreparationItem(state.mainHand, player.getMainHandItem())
                && samePreparationItem(state.offHand, player.getOffhandItem())
                && (!player.isUsingItem()
                || (state.startedWhileUsingItem && ServerConfig.PARRY_ALLOW_WHILE_USING_ITEM.get()));
    }

    /**
     * Count is forced to 1 so eating or placing from the held stack does not count as a different
     * item.
     */
    private static ItemStack preparationSnapshot(ItemStack stack) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack snapshot = stack.copyWithCount(1);
        // Ignore durability so item wear does not count as a different item.
        snapshot.remove(DataComponents.DAMAGE);
        return snapshot;
    }

    private static boolean samePreparationItem(ItemStack snapshot, ItemStack held) {
        // Both sides go through the same snapshot normalisation, so only item type and components
        // other than damage are compared.
        return ItemStack.isSameItemSameComponents(snapshot, preparationSnapshot(held));
    }

    /**
     * Runs at highest priority so the parry is cancelled before other handlers react to the
     * attack.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(AttackEntityEvent event) {
        // An attack cancels the parry, except the kick on the entity just parried.
        if (event.getEntity() instanceof ServerPlayer player && !isKickWindowActive(player, event.getTarget())) {
            cancelParry(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        onInteraction(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        onInteraction(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        onInteraction(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        onInteraction(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        onInteraction(event);
    }

    static void onInteraction(PlayerInteractEvent event) {
        // The last alternative is grouped with its action check, so left-clicking a block cancels
        // only on the START action. The other listed event types cancel unconditionally.
        if (event.getEntity() instanceof ServerPlayer player
                && (event instanceof PlayerInteractEvent.RightClickItem
                || event instanceof PlayerInteractEvent.RightClickBlock
                || event instanceof PlayerInteractEvent.EntityInteract
                || event instanceof PlayerInteractEvent.EntityInteractSpecific
                || event instanceof PlayerInteractEvent.LeftClickBlock leftClick
                && leftClick.getAction() == PlayerInteractEvent.LeftClickBlock.Action.START)) {
            // Any server-observed input breaks the responsive preparation.
            cancelParry(player);
        }
    }

    /**
     * Compares the cosine of the horizontal angle between look and source against PARRY_FRONT_DOT;
     * a threshold of 0.0 accepts sources within 90 degrees of the look direction.
     */
    public static boolean isAttackInFront(Player player, Entity source) {
        Vec3 horizontalLook = player.getLookAngle().multiply(1.0, 0.0, 1.0);
        Vec3 toSource = source.position().subtract(player.position()).multiply(1.0, 0.0, 1.0);
        // A projectile at the player's own position has no usable offset, so the reverse of its
        // velocity is taken as the direction it came from.
        if (toSource.lengthSqr() < 1.0E-6 && source instanceof Projectile projectile) {
            toSource = projectile.getDeltaMovement().scale(-1.0).multiply(1.0, 0.0, 1.0);
        }
        // When either direction has no horizontal length, such as looking straight down, the
        // attack counts as in front.
        if (horizontalLook.lengthSqr() < 1.0E-6 || toSource.lengthSqr() < 1.0E-6) {
            return true;
        }
        return horizontalLook.normalize().dot(toSource.normalize())
                >= ServerConfig.PARRY_FRONT_DOT.get();
    }

    public static boolean isWeapon(Player player) {
        Item item = player.getMainHandItem().getItem();
        return item instanceof SwordItem || item instanceof DiggerItem || item instanceof TridentItem;
    }

    public static void playParryReadySound(ServerPlayer player) {
        SoundEvent sound = isWeapon(player) ? ModSounds.PARRY_WEAPON_READY.get() : ModSounds.PARRY_FIST_READY.get();
        playWithRipostePitch(player, sound, 0.25F);
    }

    public static void playParrySuccessSound(ServerPlayer player, boolean lethal) {
        SoundEvent sound = lethal ? ModSounds.LETHAL_PARRY.get() : isWeapon(player) ? ModSounds.WEAPON_PARRY.get() : ModSounds.NORMAL_PARRY.get();
        playWithRipostePitch(player, sound, 1.0F);
    }

    private static void playWithRipostePitch(ServerPlayer player, SoundEvent sound, float volume) {
        // Random pitch spread of plus or minus 0.3 around 1.0, giving a range from 0.7 up to but
        // not including 1.3.
        float pitch = 1.0F + (player.getRandom().nextFloat() - 0.5F) * 0.6F;
        player.level().playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    public static void completeParry(ServerPlayer player, Entity source) {
        completeParry(player, source, impactPosition(player, source));
    }

    /**
     * Records the success in the player's state, opens the kick window on this source and starts
     * the success reaction. It can also be called from the per-tick projectile loop.
     */
    public static void completeParry(ServerPlayer player, Entity source, Vec3 impactPosition) {
        CelesteAdvancementEvents.onParrySuccess(player, source);
        State state = STATES.computeIfAbsent(player.getUUID(), ignored -> new State());
        long now = gameTime(player);
        state.succeededThisAttempt = true;
        state.lastParriedEntityId = source == null ? -1 : source.getId();
        state.comboEndTick = now + kickWindowTicks();
        state.reactionEndTick = now + SUCCESS_REACTION_TICKS;
        if (ServerConfig.PARRY_HITSTOP.get()) {
            // A count of 1 makes onEntityTick skip exactly one tick of the player and, if the
            // source is living, of the source too.
            HITSTOP_TICKS.put(player.getUUID(), 1);
            if (source instanceof LivingEntity livingSource) {
                HITSTOP_TICKS.put(livingSource.getUUID(), 1);
            }
        }

        // For example, a 20-tick cooldown with a refund of 0.5 removes round(10.0) = 10 ticks.
        // Clamping to now keeps the end from moving into the past.
        long refund = Math.round(cooldownTicks() * ServerConfig.PARRY_COOLDOWN_REFUND.get());
        state.cooldownEndTick = Math.max(now, state.cooldownEndTick - refund);
        sendFeedback(player, ParryFeedbackPayload.SUCCESS, impactPosition, impactDirection(player, impactPosition));
        IntegrationEvents.parrySuccess(player, source, impactPosition, true, false);
    }

    /**
     * Same bookkeeping as completeParry, but without an entity target: lastParriedEntityId stays
     * -1, so isKickWindowActive fails for every target even though a combo end tick is set.
     */
    public static void completeFallParry(ServerPlayer player) {
        CelesteAdvancementEvents.onParrySuccess(player, null);
        State state = STATES.computeIfAbsent(player.getUUID(), ignored -> new State());
        long now = gameTime(player);
        state.succeededThisAttempt = true;
        state.lastParriedEntityId = -1;
        state.comboEndTick = now + kickWindowTicks();
        state.reactionEndTick = now + FALL_REACTION_TICKS;
        // Fall distance is cleared so the landing that triggered this parry deals no fall damage.
        player.resetFallDistance();
        player.level().playSound(null, player.blockPosition(), ModSounds.PARRY_ROLL.get(),
                SoundSource.PLAYERS, 1.0F, 1.0F);
        long refund = Math.round(cooldownTicks() * ServerConfig.PARRY_COOLDOWN_REFUND.get());
        state.cooldownEndTick = Math.max(now, state.cooldownEndTick - refund);
        sendFeedback(player, ParryFeedbackPayload.FALL, player.position().add(0.0, 0.05, 0.0),
                new Vec3(0.0, 1.0, 0.0));
        IntegrationEvents.parrySuccess(player, null, player.position().add(0.0, 0.05, 0.0), false, true);
    }

    public static boolean tryKickCombo(ServerPlayer player, LivingEntity target) {
        // isKickWindowActive returns true only with an existing state, so the STATES lookup below
        // cannot be null.
        if (!isKickWindowActive(player, target)) {
            return false;
        }
        // The kick lands once: the combo window closes as it hits.
        STATES.get(player.getUUID()).comboEndTick = 0L;
        // With knockback 0.5 and a kick multiplier of 2.0, the kick pushes with strength 1.0.
        applyKnockback(target, ServerConfig.PARRY_KNOCKBACK.get() * ServerConfig.PARRY_KICK_MULTIPLIER.get(),
                player.position().subtract(target.position()));
        playWithRipostePitch(player, ModSounds.KICK_COMBO.get(), 1.0F);
        Vec3 impact = meleeImpactPosition(player, target);
        sendFeedback(player, ParryFeedbackPayload.COMBO, impact, impactDirection(player, impact));
        return true;
    }

    public static boolean isKickWindowActive(Player player, Entity target) {
        // Open after a success, until the kick window ends, and only on the entity just parried.
        State state = STATES.get(player.getUUID());
        return state != null && target != null && ServerConfig.PARRY_KICK_COMBO.get()
                && state.lastParriedEntityId == target.getId() && state.comboEndTick >= gameTime(player);
    }

    public static void applyParryKnockback(LivingEntity target, Player player) {
        applyKnockback(target, ServerConfig.PARRY_KNOCKBACK.get(), player.position().subtract(target.position()));
        // Guarantee a small upward lift.
        Vec3 velocity = target.getDeltaMovement();
        target.setDeltaMovement(velocity.x, Math.max(velocity.y, 0.30), velocity.z);
        target.hasImpulse = true;
    }

    /**
     * directionToPlayer points from target to player, and the push is scaled by minus strength so
     * the target moves away. With enforcement, horizontal speed is halved before the push is
     * added, and vertical speed changes only on the ground, capped at 0.4. For example, strength
     * 0.5 on the ground with vy 0 gives min(0.4, 0.5) = 0.4.
     */
    private static void applyKnockback(LivingEntity target, double strength, Vec3 directionToPlayer) {
        if (!ServerConfig.PARRY_ENFORCE_KNOCKBACK.get()) {
            target.knockback(strength, directionToPlayer.x, directionToPlayer.z);
            return;
        }
        Vec3 horizontal = directionToPlayer.multiply(1.0, 0.0, 1.0);
        if (horizontal.lengthSqr() < 1.0E-6) {
            // When the player and target overlap horizontally, +Z is used so normalize never sees
            // a zero vector.
            horizontal = new Vec3(0.0, 0.0, 1.0);
        }
        Vec3 pushAway = horizontal.normalize().scale(-strength);
        Vec3 current = target.getDeltaMovement();
        target.setDeltaMovement(
                current.x * 0.5 + pushAway.x,
                target.onGround() ? Math.min(0.4, current.y * 0.5 + strength) : current.y,
                current.z * 0.5 + pushAway.z);
        target.hasImpulse = true;
    }

    /**
     * Per tick it first checks the window, which may close it, then deflects projectiles, then
     * handles the post-window reaction, and finally frees state whose timers have all lapsed.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Pre event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        State state = STATES.get(player.getUUID());
        if (state == null) {
            return;
        }
        if (isParryWindowActive(player)) {
            player.clearFire();
            if (ServerConfig.PARRY_DEFLECT_PROJECTILES.get()) {
                for (Projectile projectile : player.level().getEntitiesOfClass(Projectile.class,
                        player.getBoundingBox().inflate(PROJECTILE_RANGE), candidate -> ParryProjectiles.canIntercept(player, candidate))) {
                    // The position is captured before reflect, which may move the projectile, so
                    // feedback shows where it was met.
                    Vec3 impact = projectile.position();
                    if (ParryProjectiles.reflect(player, projectile)) {
                        playParrySuccessSound(player, false);
                        completeParry(player, projectile, impact);
                        if (!ServerConfig.PARRY_MULTI_PARRY.get()) {
                            break;
                        }
                    }
                }
            }
        }
        long now = gameTime(player);
        // After the window has closed, a success reaction is still validated against the
        // snapshots, so switching items mid-reaction aborts it with CANCEL.
        if (!state.preparationOpen && state.reactionEndTick > now
                && !preparationStillValid(player, state)) {
            closePreparation(player, state, ParryFeedbackPayload.CANCEL);
        }
        if (!state.preparationOpen && state.reactionEndTick <= now) {
            state.mainHand = ItemStack.EMPTY;
            state.offHand = ItemStack.EMPTY;
        }
        // remove(key, value) drops the entry only if it still maps to this State object.
        if (!state.preparationOpen && state.reactionEndTick <= now
                && state.cooldownEndTick <= now && state.comboEndTick < now) {
            STATES.remove(player.getUUID(), state);
        }
    }

    /**
     * The default feedback point is chest height, 0.55 of the bounding box height, with a +Z
     * direction.
     */
    private static void sendFeedback(ServerPlayer player, byte kind) {
        sendFeedback(player, kind, player.position().add(0.0, player.getBbHeight() * 0.55, 0.0),
                new Vec3(0.0, 0.0, 1.0));
    }

    private static void sendFeedback(ServerPlayer player, byte kind, Vec3 impactPosition, Vec3 direction) {
        // A non-finite impact point falls back to chest height so viewers never receive NaN or
        // infinite coordinates.
        if (!finite(impactPosition)) {
            impactPosition = player.position().add(0.0, player.getBbHeight() * 0.55, 0.0);
        }
        State state = STATES.get(player.getUUID());
        int duration = cooldownMsInt();
        int remaining = state == null ? 0 : remainingCooldownMs(player, state);
        // Weapon sparks are flagged only for SUCCESS and COMBO feedback, and only when
        // ParrySparkRules accepts the main-hand item.
        boolean weaponSparks = (kind == ParryFeedbackPayload.SUCCESS || kind == ParryFeedbackPayload.COMBO)
                && ParrySparkRules.isEligibleTool(player.getMainHandItem());
        ParryFeedbackPayload payload = new ParryFeedbackPayload(player.getId(), kind, duration, remaining,
                impactPosition.x, impactPosition.y, impactPosition.z,
                direction.x, direction.y, direction.z, weaponSparks);
        // Send to every player in the same level within feedback range.
        for (ServerPlayer viewer : player.serverLevel().players()) {
            if (viewer.distanceToSqr(player) <= FEEDBACK_RANGE_SQR) {
                PacketDistributor.sendToPlayer(viewer, payload);
            }
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        STATES.remove(event.getEntity().getUUID());
        HITSTOP_TICKS.remove(event.getEntity().getUUID());
    }

    /**
     * The state is left in the map, and onPlayerTick removes it once its timers lapse.
     */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            cancelParry(player);
            HITSTOP_TICKS.remove(player.getUUID());
        }
    }

    @SubscribeEvent
    public static void onDimensionChanged(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            cancelParry(player);
            HITSTOP_TICKS.remove(player.getUUID());
        }
    }

    /**
     * Server side only. While an entity's count is positive its tick is cancelled; a count of 1 is
     * removed after freezing that tick, and larger counts are decremented.
     */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        if (event.getEntity().level().isClientSide) {
            return;
        }
        UUID id = event.getEntity().getUUID();
        Integer remaining = HITSTOP_TICKS.get(id);
        if (remaining == null || remaining <= 0) {
            return;
        }
        event.setCanceled(true);
        if (remaining == 1) {
            HITSTOP_TICKS.remove(id);
        } else {
            HITSTOP_TICKS.put(id, remaining - 1);
        }
    }

    /**
     * Returns the configured window length widened to long.
     */
    private static long parryWindowTicks() {
        int configuredTicks = ServerConfig.PARRY_WINDOW_TICKS.get();
        return configuredTicks == 4 ? 4L : configuredTicks;
    }

    private static long kickWindowTicks() {
        int configuredTicks = ServerConfig.PARRY_KICK_WINDOW_TICKS.get();
        return configuredTicks == 11 ? 11L : configuredTicks;
    }

    /**
     * A negative configured cooldown is treated as zero.
     */
    private static long cooldownTicks() {
        return Math.max(0L, ServerConfig.PARRY_COOLDOWN_TICKS.get());
    }

    /**
     * Uses overworld time when the server is reachable, so tick stamps stay comparable when the
     * player is in another dimension; otherwise it falls back to the player's own level.
     */
    private static long gameTime(Player player) {
        if (player instanceof ServerPlayer serverPlayer && serverPlayer.serverLevel().getServer() != null) {
            ServerLevel overworld = serverPlayer.serverLevel().getServer().overworld();
            if (overworld != null) {
                return overworld.getGameTime();
            }
        }
        return player.level().getGameTime();
    }

    /**
     * Converts ticks to milliseconds at 50 ms per tick and clamps to the int range; for example,
     * 20 ticks gives 1000.
     */
    private static int cooldownMsInt() {
        return (int) Math.min(Integer.MAX_VALUE, cooldownTicks() * 50L);
    }

    /**
     * For example, a cooldown ending at tick 120 checked at tick 110 gives 500 ms; a cooldown
     * already past gives 0.
     */
    private static int remainingCooldownMs(ServerPlayer player, State state) {
        long remaining = (state.cooldownEndTick - gameTime(player)) * 50L;
        return (int) Math.max(0L, Math.min(Integer.MAX_VALUE, remaining));
    }

    /**
     * Projectiles are struck at their own chest-height point, melee sources at a point between the
     * two bodies, and a missing source at the player's chest.
     */
    private static Vec3 impactPosition(ServerPlayer player, Entity source) {
        if (source == null) {
            return player.position().add(0.0, player.getBbHeight() * 0.55, 0.0);
        }
        return source instanceof Projectile
                ? source.position().add(0.0, source.getBbHeight() * 0.55, 0.0)
                : meleeImpactPosition(player, source);
    }

    /**
     * Moves from the player's chest toward the source's centre by half the distance, capped at
     * 0.65 blocks. A source 3 blocks away gives 0.65, and one 1 block away gives 0.5.
     */
    public static Vec3 meleeImpactPosition(Player player, Entity source) {
        Vec3 center = player.position().add(0.0, player.getBbHeight() * 0.55, 0.0);
        if (source == null) {
            return center;
        }
        Vec3 towardSource = source.position().add(0.0, source.getBbHeight() * 0.5, 0.0).subtract(center);
        double length = finite(towardSource) ? towardSource.length() : 0.0;
        if (!Double.isFinite(length) || length < 1.0E-6) {
            return center;
        }
        return center.add(towardSource.scale(Math.min(0.65, length * 0.5) / length));
    }

    /**
     * Returns the unit vector from the player's chest to the contact. If that is degenerate or
     * non-finite it uses the look vector, and failing that +Z.
     */
    static Vec3 impactDirection(Player player, Vec3 contact) {
        Vec3 center = player.position().add(0.0, player.getBbHeight() * 0.55, 0.0);
        Vec3 outward = finite(contact) ? contact.subtract(center) : Vec3.ZERO;
        double length = finite(outward)
                ? Math.hypot(Math.hypot(outward.x, outward.y), outward.z)
                : 0.0;
        if (!Double.isFinite(length) || length <= 1.0E-6) {
            outward = player.getLookAngle();
            length = finite(outward)
                    ? Math.hypot(Math.hypot(outward.x, outward.y), outward.z)
                    : 0.0;
        }
        return Double.isFinite(length) && length > 1.0E-6
                ? outward.scale(1.0 / length)
                : new Vec3(0.0, 0.0, 1.0);
    }

    /**
     * Null-safe; a null vector counts as not finite.
     */
    private static boolean finite(Vec3 vector) {
        return vector != null && Double.isFinite(vector.x)
                && Double.isFinite(vector.y)
                && Double.isFinite(vector.z);
    }

    private static final class State {
        private long windowEndTick;
        private long cooldownEndTick;
        private long comboEndTick;
        /**
         * -1 means no parried entity, so kick checks against any real entity id fail.
         */
        private int lastParriedEntityId = -1;
        private boolean succeededThisAttempt;
        /**
         * Tick until which a success reaction keeps the held-item snapshots checked after the
         * window has closed.
         */
        private long reactionEndTick;
        private boolean preparationOpen;
        private ResourceKey<Level> dimension;
        private int selectedSlot;
        private ItemStack mainHand = ItemStack.EMPTY;
        private ItemStack offHand = ItemStack.EMPTY;
        /**
         * Recorded at start so preparationStillValid can allow item use only for attempts that
         * began during it.
         */
        private boolean startedWhileUsingItem;
    }
}
