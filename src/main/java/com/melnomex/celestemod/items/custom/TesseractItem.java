/*
 * Runs a two-stage ability, and all of it happens on the server. A normal use checks a cooldown
 * stored in the player's persistent data. If the cooldown is over, it applies the MUGEN effect,
 * slows and weakens living entities nearby, then records a new cooldown deadline and clears the
 * fold flag. While MUGEN is active, a use skips the cooldown check and tries a single fold
 * teleport. The fold casts a ray along the player's view and teleports the player to the farthest
 * collision-free spot inside the world border. The flag is set after a fold, so only one fold is
 * allowed per activation.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.mechanics.rarity.ItemRarity;
import com.melnomex.celestemod.mechanics.tooltip.TooltipComponents;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class TesseractItem extends Item {
    /**
     * 20 ticks per second times 60 seconds times 5 gives 6000 ticks, so the cooldown is five
     * minutes.
     */
    private static final int COOLDOWN_TICKS = 20 * 60 * 5;
    /**
     * 300 ticks is 15 seconds, which is the window in which the fold can be used.
     */
    private static final int MUGEN_DURATION_TICKS = 300;
    private static final int DEBUFF_DURATION_TICKS = 200;
    private static final double DEBUFF_RADIUS = 10.0D;
    private static final double FOLD_RANGE = 70.0D;
    private static final int COOLDOWN_TEXT_COLOR = 0xFF55CC;
    /**
     * Both keys live on the player's persistent data rather than on the stack, so the cooldown and
     * fold flag follow the player, not the item.
     */
    private static final String COOLDOWN_UNTIL_TAG = "celestemod.tesseract_cooldown_until";
    private static final String FOLD_USED_TAG = "celestemod.tesseract_fold_used";

    public TesseractItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client only reports success so the hand animates; every state change is left to the
        // server branch below.
        if (level.isClientSide) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }

        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.fail(stack);
        }

        ServerLevel serverLevel = serverPlayer.serverLevel();
        long gameTime = serverLevel.getGameTime();
        // MUGEN is checked before the cooldown because the cooldown is already running during the
        // effect; otherwise the fold could never be reached.
        if (serverPlayer.hasEffect(CelesteEffects.MUGEN)) {
            return useUnstableFold(serverLevel, serverPlayer, stack);
        }

        // A missing key reads as 0, which is below any game time, so a player who never used the
        // item has no cooldown.
        long cooldownUntil = serverPlayer.getPersistentData().getLong(COOLDOWN_UNTIL_TAG);
        if (!serverPlayer.isCreative() && gameTime < cooldownUntil) {
            // The clamp keeps the cast from overflowing. For example, 1210 ticks left shows
            // ceil(60.5) = 61 seconds, and 1 tick left still shows 1 second.
            int remainingTicks = (int) Math.min(Integer.MAX_VALUE, cooldownUntil - gameTime);
            // Re-applies the vanilla item cooldown overlay so the client shows the stored
            // deadline, for example after a relog.
            serverPlayer.getCooldowns().addCooldown(this, remainingTicks);
            serverPlayer.displayClientMessage(Component.translatable(
                    "message.celestemod.tesseract.cooldown",
                    Mth.ceil(remainingTicks / 20.0F)
            ), true);
            return InteractionResultHolder.fail(stack);
        }

        activateTesseract(serverLevel, serverPlayer);
        if (!serverPlayer.isCreative()) {
            serverPlayer.getPersistentData().putLong(COOLDOWN_UNTIL_TAG, gameTime + COOLDOWN_TICKS);
        }
        // Resetting the flag on every activation, creative included, re-arms exactly one fold for
        // the new MUGEN window.
        serverPlayer.getPersistentData().putBoolean(FOLD_USED_TAG, false);
        serverPlayer.awardStat(Stats.ITEM_USED.get(this));
        return InteractionResultHolder.sidedSuccess(stack, false);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.celestemod.tesseract.line1")
                .withStyle(style -> style.withColor(ItemRarity.getRgbColor(0)).withItalic(true)));
        tooltip.add(Component.translatable("tooltip.celestemod.tesseract.line2")
                .withStyle(style -> style.withColor(ItemRarity.getRgbColor(700)).withItalic(true)));
        tooltip.add(Component.empty());
        tooltip.add(Component.translatable("tooltip.celestemod.tesseract.fold", (int) FOLD_RANGE)
                .withStyle(style -> style.withColor(ItemRarity.getRgbColor(1400))));
        tooltip.add(TooltipComponents.cooldown(COOLDOWN_TICKS)
                .withStyle(style -> style.withColor(COOLDOWN_TEXT_COLOR)));
        tooltip.add(Component.empty());
        tooltip.add(TooltipComponents.idea("StarlitWanderer")
                .withStyle(style -> style.withColor(ItemRarity.getRgbColor(2100)).withItalic(true)));
    }

    private InteractionResultHolder<ItemStack> useUnstableFold(ServerLevel level, ServerPlayer player, ItemStack stack) {
        // The flag stays true until the next activation, so a second use within the same MUGEN
        // window is refused.
        if (player.getPersistentData().getBoolean(FOLD_USED_TAG)) {
            player.displayClientMessage(Component.translatable("message.celestemod.tesseract.fold_used"), true);
            return InteractionResultHolder.fail(stack);
        }

        Vec3 destination = findFoldDestination(level, player);
        if (destination == null) {
            player.displayClientMessage(Component.translatable("message.celestemod.tesseract.no_fold_space"), true);
            return InteractionResultHolder.fail(stack);
        }

        // Departure particles are spawned before the teleport because the player's position
        // changes afterwards.
        spawnFoldParticles(level, player.position().add(0.0D, player.getBbHeight() * 0.5D, 0.0D));
        player.teleportTo(destination.x, destination.y, destination.z);
        // Clears fall distance built up before the jump so it is not applied at the destination.
        player.resetFallDistance();
        player.getPersistentData().putBoolean(FOLD_USED_TAG, true);

        spawnFoldParticles(level, destination.add(0.0D, player.getBbHeight() * 0.5D, 0.0D));
        // blockPosition is read after the teleport, so the sound plays at the destination.
        level.playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.85F, 1.45F);
        player.awardStat(Stats.ITEM_USED.get(this));
        return InteractionResultHolder.sidedSuccess(stack, false);
    }

    private void activateTesseract(ServerLevel level, ServerPlayer player) {
        player.addEffect(new MobEffectInstance(CelesteEffects.MUGEN, MUGEN_DURATION_TICKS, 0, false, true, true));
        applyRealityDistortion(level, player);

        Vec3 center = player.position().add(0.0D, player.getBbHeight() * 0.55D, 0.0D);
        ParticleEffects.emit(level, ParticleTypes.REVERSE_PORTAL, center.x, center.y, center.z, 90, 1.15D, 0.95D, 1.15D, 0.18D);
        ParticleEffects.emit(level, ParticleTypes.END_ROD, center.x, center.y, center.z, 24, 0.65D, 0.65D, 0.65D, 0.05D);
        ParticleEffects.emit(level, ParticleTypes.ELECTRIC_SPARK, center.x, center.y, center.z, 28, 0.85D, 0.65D, 0.85D, 0.08D);
        level.playSound(null, player.blockPosition(), SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, 0.8F, 1.35F);
        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.65F, 0.75F);
    }

    private void applyRealityDistortion(ServerLevel level, ServerPlayer user) {
        // Inflating the bounding box by 10 on every side gives a box, not a sphere, so entities
        // near its corners are reached slightly beyond 10 blocks.
        AABB area = user.getBoundingBox().inflate(DEBUFF_RADIUS);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
            if (entity == user) {
                continue;
            }
            // The user is passed as the effect source for both debuffs.
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, DEBUFF_DURATION_TICKS, 0, false, true, true), user);
            entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, DEBUFF_DURATION_TICKS, 0, false, true, true), user);
        }
    }

    private Vec3 findFoldDestination(ServerLevel level, ServerPlayer player) {
        // The ray starts at the eye, but candidate spots are offset from the feet along the same
        // look vector, so a spot sits at eye-ray distance minus the eye height.
        Vec3 look = player.getLookAngle().normalize();
        Vec3 eye = player.getEyePosition();
        Vec3 rayEnd = eye.add(look.scale(FOLD_RANGE));
        HitResult hit = level.clip(new ClipContext(
                eye,
                rayEnd,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));

        // A block hit pulls the limit 0.75 short of the hit. For example, a hit at 10.0 gives
        // 9.25, and a hit at 1.2 gives max(0.5, 0.45) = 0.5.
        double maxDistance = hit.getType() == HitResult.Type.BLOCK
                ? Math.max(0.5D, hit.getLocation().distanceTo(eye) - 0.75D)
                : FOLD_RANGE;

        // Steps back 0.35 at a time from the limit. From 9.25 it tries 9.25, 8.9, 8.55 and so on,
        // down to no less than 1.0. A limit under 1.0, as in the 0.5 case, skips the loop and
        // returns null.
        for (double distance = maxDistance; distance >= 1.0D; distance -= 0.35D) {
            Vec3 destination = player.position().add(look.scale(distance));
            // Uses the dimensions of the current pose, so a crouching or swimming player is tested
            // with that smaller box.
            AABB targetBox = player.getDimensions(player.getPose()).makeBoundingBox(destination);
            if (level.noCollision(player, targetBox) && level.getWorldBorder().isWithinBounds(targetBox)) {
                return destination;
            }
        }

        // Null tells the caller to show the no-space message and leave the fold unspent.
        return null;
    }

    /**
     * Shared by both ends of a fold so departure and arrival show the same burst.
     */
    private static void spawnFoldParticles(ServerLevel level, Vec3 position) {
        ParticleEffects.emit(level, ParticleTypes.REVERSE_PORTAL, position.x, position.y, position.z, 34, 0.45D, 0.45D, 0.45D, 0.12D);
        ParticleEffects.emit(level, ParticleTypes.ELECTRIC_SPARK, position.x, position.y, position.z, 12, 0.32D, 0.32D, 0.32D, 0.07D);
    }
}
