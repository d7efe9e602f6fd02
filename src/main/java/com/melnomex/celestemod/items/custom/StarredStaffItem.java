/*
 * Staff special that rains volleys of falling stars where the player aims. onSpecialPressed
 * handles the first press and onSpecialTick handles every eighth tick while the binding is held.
 * Both call findTarget, which returns the middle of the first hostile living entity on the look
 * ray or the top face of a block hit within 64 blocks, and then summonStar. summonStar builds five
 * or six stars around that point, staggers their launches and adds them all to the level, then
 * spends mana and sets an eight-tick cooldown. If the volley is cut short, the level rejects a
 * star or spending fails, every star built so far is discarded.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.api.CelesteApi;
import com.melnomex.celestemod.entity.projectile.FallingStarProjectile;
import com.melnomex.celestemod.mechanics.armor.MagicArmorBonuses;
import com.melnomex.celestemod.mechanics.rarity.ItemRarity;
import com.melnomex.celestemod.mechanics.tooltip.TooltipComponents;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Starred Celeste Staff. Hold the item binding to aim; the server refreshes the
 * target every eight ticks and summons a volley of falling stars if all
 * requirements are met.
 */
public class StarredStaffItem extends Item implements CelesteSpecialItem {
    /**
     * Used both as the tick gate in onSpecialTick and as the cooldown set after a volley; the
     * tooltip shows it as the cooldown.
     */
    public static final int STAR_INTERVAL_TICKS = 8;
    public static final int MANA_PER_STAR = 12;

    private static final double TARGET_RANGE = 64.0D;
    /**
     * Radius of the disc around the target over which impact points are spread.
     */
    private static final double RAIN_RADIUS = 2.25D;
    /**
     * A star starts 48 to 64 blocks above its impact, never lower than 12 above the terrain of its
     * start column, and is then clamped below the build limit.
     */
    public static final double MIN_FALL_HEIGHT = 48.0D;
    public static final double FALL_HEIGHT_VARIATION = 16.0D;
    /**
     * The start point sits 16 to 32 blocks sideways from its impact, capped at 65% of the room
     * left below the build limit.
     */
    public static final double MIN_SKY_OFFSET = 16.0D;
    public static final double SKY_OFFSET_VARIATION = 16.0D;

    private static final int COOLDOWN_TEXT_COLOR = 0xFF55CC;

    public static double targetRange() {
        return TARGET_RANGE;
    }

    public StarredStaffItem(Properties properties) {
        super(properties);
    }

    @Override
    public void onSpecialPressed(ServerPlayer player, InteractionHand hand) {
        if (player.getCooldowns().isOnCooldown(this)) {
            return;
        }
        // A press with no valid target still awards the stat and plays the chime; only the
        // cooldown suppresses them.
        player.awardStat(Stats.ITEM_USED.get(this));
        player.level().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 0.7F, 1.6F);
        findTarget(player.serverLevel(), player)
                .ifPresent(target -> summonStar(player.serverLevel(), player, target));
    }

    @Override
    public void onSpecialTick(ServerPlayer player, InteractionHand hand) {
        // The tickCount gate limits held use to one attempt every eight ticks even when no volley
        // goes out, because only a successful volley sets the cooldown.
        if (player.getCooldowns().isOnCooldown(this)
                || player.tickCount % STAR_INTERVAL_TICKS != 0) {
            return;
        }
        findTarget(player.serverLevel(), player)
                .ifPresent(target -> summonStar(player.serverLevel(), player, target));
    }

    @Override
    public boolean isContinuousSpecial() {
        return true;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // 72,000 ticks is one hour at 20 ticks per second, so the bow-style use effectively never
        // ends on its own.
        return 72_000;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.celestemod.starred_staff.line1")
                .withStyle(style -> style.withColor(ItemRarity.getRgbColor(0)).withItalic(true)));
        tooltip.add(Component.empty());
        tooltip.add(TooltipComponents.cooldown(STAR_INTERVAL_TICKS)
                .withStyle(style -> style.withColor(COOLDOWN_TEXT_COLOR)));
        tooltip.add(Component.empty());
        tooltip.add(TooltipComponents.idea("NovaTinker")
                .withStyle(style -> style.withColor(ItemRarity.getRgbColor(1300)).withItalic(true)));
    }

    private static Optional<Vec3> findTarget(ServerLevel level, ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(TARGET_RANGE));
        BlockHitResult blockHit = level.clip(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // This is a squared distance limited to the block hit, so a hostile mob behind a wall is
        // never chosen.
        double maximumEntityDistance = blockHit.getType() == HitResult.Type.BLOCK
                ? eye.distanceToSqr(blockHit.getLocation())
                : TARGET_RANGE * TARGET_RANGE;

        AABB searchArea = player.getBoundingBox()
                .expandTowards(player.getLookAngle().scale(TARGET_RANGE)).inflate(1.0D);
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(player, eye, end, searchArea,
                candidate -> isValidTargetEntity(player, candidate),
                maximumEntityDistance);
        if (entityHit != null) {
            Entity entity = entityHit.getEntity();
            return Optional.of(entity.position().add(0.0D, entity.getBbHeight() * 0.5D, 0.0D));
        }

        // With no entity hit, only the top face of a block counts, raised by 0.05 so stars land on
        // the surface; walls, ceilings and open air give no target and no volley.
        if (blockHit.getType() == HitResult.Type.BLOCK
                && blockHit.getDirection() == Direction.UP) {
            return Optional.of(blockHit.getLocation().add(0.0D, 0.05D, 0.0D));
        }
        return Optional.empty();
    }

    private static boolean isValidTargetEntity(ServerPlayer player, Entity entity) {
        // Unlike the Starfury's aim, which accepts any living entity, only entities of type Enemy
        // qualify here.
        return entity != player
                && entity instanceof Enemy
                && entity instanceof LivingEntity living && living.isAlive()
                && entity.isPickable() && !entity.isSpectator();
    }

    private void summonStar(ServerLevel level, ServerPlayer owner, Vec3 targetCenter) {
        // Kept at 1 or more so the division below never divides by zero, even if armor bonuses
        // bring the cost down to nothing.
        int manaPerStar = Math.max(1, MagicArmorBonuses.manaCost(owner, MANA_PER_STAR));
        int requestedStars = 5 + level.random.nextInt(2);
        if (!owner.isCreative()) {
            // Example: 70 mana at 12 per star affords 5 stars, so a roll of 6 is trimmed to 5;
            // below 60 mana nothing fires and no cooldown is set.
            int affordableStars = (int) (CelesteApi.mana().get(owner) / manaPerStar);
            if (affordableStars < 5) {
                return;
            }
            requestedStars = Math.min(requestedStars, affordableStars);
        }
        List<FallingStarProjectile> volley = new ArrayList<>(requestedStars);
        for (int i = 0; i < requestedStars; i++) {
            double angle = level.random.nextDouble() * Mth.TWO_PI;
            // Taking the square root of a uniform value spreads impacts evenly over the disc's
            // area instead of bunching them at the centre.
            double impactRadius = Math.sqrt(level.random.nextDouble()) * RAIN_RADIUS;
            Vec3 impact = targetCenter.add(Math.cos(angle) * impactRadius, 0.0D,
                    Math.sin(angle) * impactRadius);

            double skyAngle = level.random.nextDouble() * Math.PI * 2.0D;
            // This is the room between the impact and three blocks under the build limit; at 2 or
            // less there is no space to fall, so the partial volley is discarded.
            double availableHeight = level.getMaxBuildHeight() - 3.0D - impact.y;
            if (availableHeight <= 2.0D) {
                discardVolley(volley);
                return;
            }
            double skyOffset = Math.min(
                    MIN_SKY_OFFSET + level.random.nextDouble() * SKY_OFFSET_VARIATION,
                    availableHeight * 0.65D);
            double startX = impact.x + Math.cos(skyAngle) * skyOffset;
            double startZ = impact.z + Math.sin(skyAngle) * skyOffset;

            int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    Mth.floor(startX), Mth.floor(startZ));
            double desiredY = Math.max(
                    impact.y + MIN_FALL_HEIGHT + level.random.nextDouble() * FALL_HEIGHT_VARIATION,
                    surfaceY + 12.0D);
            // Example: an impact at y 300 under a build limit of 320 gives availableHeight 17 and
            // skyOffset at most 11.05, and startY is clamped to 317.
            double startY = Math.min(level.getMaxBuildHeight() - 3.0D, desiredY);
            // Catches clamping that would leave less than two blocks of fall.
            if (startY <= impact.y + 2.0D) {
                discardVolley(volley);
                return;
            }

            FallingStarProjectile star = createStar(level, owner,
                    new Vec3(startX, startY, startZ), impact,
                    1.9F, 0.0F);
            // A fixed base damage of 999 is scaled by the magic armor multiplier, and the critical
            // chance is worked out from a 0.05 base and the main-hand item.
            star.configureStaffDamage(
                    (float) (999.0D * MagicArmorBonuses.damageMultiplier(owner)),
                    MagicArmorBonuses.criticalChance(owner, owner.getMainHandItem(), 0.05D));
            volley.add(star);
        }
        if (volley.isEmpty()) {
            return;
        }
        // Stagger launches so the last star leaves at most seven ticks after the first.
        int launchDelay = 0;
        for (int i = 0; i < volley.size(); i++) {
            volley.get(i).setLaunchDelay(launchDelay);
            int remaining = volley.size() - i - 1;
            if (remaining > 0) {
                // Each gap is 1 or 2 ticks, cut to 1 when the remaining stars need every tick
                // left; with six stars and a gap of 2 whenever allowed, the delays are 0, 2, 4, 5,
                // 6, 7.
                int maximumGap = Math.min(2, 7 - launchDelay - (remaining - 1));
                launchDelay += 1 + level.random.nextInt(maximumGap);
            }
        }
        boolean allStarsSpawned = true;
        for (FallingStarProjectile star : volley) {
            // Adding continues after a failure so the flag covers the whole volley; any rejection
            // then discards every star, including ones already added.
            if (!level.addFreshEntity(star)) {
                allStarsSpawned = false;
            }
        }
        if (!allStarsSpawned) {
            discardVolley(volley);
            return;
        }
        // Mana is spent only after every star is in the level; if spending fails, the stars are
        // removed and no cooldown is set.
        if (!owner.isCreative()
                && !CelesteApi.mana().spend(owner, manaPerStar * volley.size())) {
            discardVolley(volley);
            return;
        }
        // The cooldown is set only on success, and it stops both the press path and the tick path
        // from firing again for eight ticks.
        owner.getCooldowns().addCooldown(this, STAR_INTERVAL_TICKS);
    }

    private static FallingStarProjectile createStar(ServerLevel level, ServerPlayer owner,
                                                    Vec3 start, Vec3 impact, float speed,
                                                    float inaccuracy) {
        Vec3 direction = impact.subtract(start).normalize();
        FallingStarProjectile star = new FallingStarProjectile(level, owner);
        star.setPos(start);
        // The staff passes an inaccuracy of 0, which keeps each star on the line to its impact
        // point.
        star.shoot(direction.x, direction.y, direction.z, speed, inaccuracy);
        return star;
    }

    private static void discardVolley(List<FallingStarProjectile> volley) {
        for (FallingStarProjectile star : volley) {
            // Handles both stars never added to the level and stars already added, so any spawned
            // part of a failed volley is removed.
            star.discard();
        }
    }
}
