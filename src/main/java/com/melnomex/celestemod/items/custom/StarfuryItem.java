/*
 * Server-side sword strike that turns the player's aim into a falling star. fireProjectile asks
 * findTarget for a point: the first living entity along the look ray, else the block hit, else the
 * ray's end 96 blocks out. It then picks a start point in the sky 8 to 18 blocks to the side and
 * well above that point. From there it launches a FallingStarProjectile that carries the sword's
 * effective stats toward the point. Cooldown, the use statistic and the chime are applied only
 * after the level accepts the star, so a failed spawn costs nothing.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.entity.projectile.FallingStarProjectile;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Starfury: each strike aims at the looked-at target and immediately spawns a
 * falling star above it.
 */
public final class StarfuryItem extends CelestialSwordItem {
    public static final WeaponStats BASE_STATS = new WeaponStats(25.0D, 5.0D, 0.04D, 20, 25.0D);
    public static final int SELL_PRICE_GOLD = 1;

    /**
     * Turns the weapon's velocity stat into projectile speed; a velocity of 24 gives a star speed
     * of 7.0.
     */
    private static final double PROJECTILE_SPEED_SCALE = 7.0D / 24.0D;
    private static final double AIM_RANGE = 96.0D;
    private static final double FALL_HEIGHT = 32.0D;
    /**
     * Minimum height above the terrain of the start column; fireProjectile compares it with
     * FALL_HEIGHT above the target and keeps whichever start is higher.
     */
    private static final double SKY_CLEARANCE = 24.0D;

    public static double targetRange() {
        return AIM_RANGE;
    }

    public StarfuryItem(Properties properties) {
        super("starfury", BASE_STATS, properties);
    }

    @Override
    protected String descriptionKey() {
        return "tooltip.celestemod.starfury.description";
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("tooltip.celestemod.starfury.forged")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
    }

    @Override
    public boolean fireProjectile(ServerPlayer player, InteractionHand hand, ItemStack stack) {
        WeaponStats stats = effectiveStats(stack);
        ServerLevel level = player.serverLevel();
        Vec3 target = findTarget(player);

        // Random angle anywhere around the target and a distance uniform in 8 to 18 blocks, so the
        // star comes in at a slant rather than straight down.
        double horizontalAngle = player.getRandom().nextDouble() * Math.PI * 2.0D;
        double horizontalDistance = 8.0D + player.getRandom().nextDouble() * 10.0D;
        double startX = target.x + Math.cos(horizontalAngle) * horizontalDistance;
        double startZ = target.z + Math.sin(horizontalAngle) * horizontalDistance;
        BlockPos originColumn = BlockPos.containing(startX, target.y, startZ);
        // If the offset column is not loaded, fall back to directly above the target; if that
        // column is unloaded too, the strike fails and no cooldown is set.
        if (!level.hasChunkAt(originColumn)) {
            startX = target.x;
            startZ = target.z;
            originColumn = BlockPos.containing(startX, target.y, startZ);
            if (!level.hasChunkAt(originColumn)) {
                return false;
            }
        }

        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, originColumn.getX(), originColumn.getZ());
        // Example: a target at y 64 with the surface at 70 gives max(96, 94) = 96; over terrain 90
        // high it becomes max(96, 114) = 114, which keeps the star above the ground.
        double startY = Math.max(target.y + FALL_HEIGHT, surfaceY + SKY_CLEARANCE);
        Vec3 start = new Vec3(startX, startY, startZ);
        Vec3 direction = target.subtract(start).normalize();

        FallingStarProjectile star = new FallingStarProjectile(level, player);
        star.setPos(start);
        star.configureCelestialBeam(target, (float) stats.damage(),
                stats.criticalChance(), stats.knockback());
        star.shoot(direction.x, direction.y, direction.z,
                (float) (stats.velocity() * PROJECTILE_SPEED_SCALE), 0.0F);

        // Returning before the cooldown means a rejected spawn leaves the weapon ready to fire
        // again.
        if (!level.addFreshEntity(star)) {
            return false;
        }

        player.getCooldowns().addCooldown(this, stats.useTime());
        player.awardStat(Stats.ITEM_USED.get(this));
        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 0.45F, 1.7F);
        return true;
    }

    private static Vec3 findTarget(ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(AIM_RANGE));
        BlockHitResult blockHit = player.serverLevel().clip(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // This is a squared distance, matching what getEntityHitResult compares against; capping
        // it at the block hit stops entities behind walls from being chosen.
        double maximumDistance = blockHit.getType() == HitResult.Type.BLOCK
                ? eye.distanceToSqr(blockHit.getLocation())
                : AIM_RANGE * AIM_RANGE;

        // The box spans the whole ray, grown by one block, and bounds which entities are tested
        // against the ray.
        AABB searchArea = player.getBoundingBox()
                .expandTowards(player.getLookAngle().scale(AIM_RANGE)).inflate(1.0D);
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(player, eye, end, searchArea,
                entity -> entity != player
                        && entity instanceof LivingEntity living && living.isAlive()
                        && entity.isPickable() && !entity.isSpectator(),
                maximumDistance);
        if (entityHit != null) {
            LivingEntity living = (LivingEntity) entityHit.getEntity();
            // Aim at the middle of the entity's hitbox rather than at its feet.
            return living.position().add(0.0D, living.getBbHeight() * 0.5D, 0.0D);
        }
        return blockHit.getType() == HitResult.Type.BLOCK ? blockHit.getLocation() : end;
    }
}
