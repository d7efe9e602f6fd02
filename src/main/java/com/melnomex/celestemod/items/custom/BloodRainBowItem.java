/*
 * A held-use bow that rains blood drops onto the point the player aims at, instead of shooting
 * arrows from the player. While drawn, every useTime ticks on the server it rechecks for a
 * matching arrow and spawns a BloodRainProjectile high above the aimed entity or block. Outside
 * creative mode it then spends an arrow and a point of durability. findTarget resolves the aim by
 * casting for blocks, then entities, within 48 blocks. createBloodDrop turns that point and the
 * bow's stats into spawn height, direction, speed, damage and critical chance.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.projectile.BloodRainProjectile;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventory;
import com.melnomex.celestemod.mechanics.ranged.BowStats;
import com.melnomex.celestemod.mechanics.ranged.BowStatsRegistry;
import com.melnomex.celestemod.mechanics.ranged.RangedCriticalChance;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class BloodRainBowItem extends CelesteBowItem {
    /**
     * Aim reach in blocks, used for both the block ray and the entity search, and exposed through
     * targetRange().
     */
    private static final double AIM_RANGE = 48.0;

    public static double targetRange() {
        return AIM_RANGE;
    }

    public BloodRainBowItem(BowStats stats, Properties properties) {
        super(stats, properties);
    }

    @Override
    public Predicate<ItemStack> getAllSupportedProjectiles() {
        // Any ArrowItem counts as ammo for this bow.
        return stack -> stack.getItem() instanceof ArrowItem;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.getItemInHand(hand);
        ItemStack arrow = player.getProjectile(bow);
        // Checked before the draw starts, so the bow cannot be drawn without an arrow; otherwise
        // the use fails.
        if (arrow.isEmpty() || !(arrow.getItem() instanceof ArrowItem)) {
            return InteractionResultHolder.fail(bow);
        }
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(bow);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Effectively unlimited hold: the bow keeps firing until arrows run out or the player lets
        // go.
        return 72_000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
        // The bow is managed entirely by sustained use ticks.
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack bow, int remainingUseDuration) {
        if (level.isClientSide || !(user instanceof ServerPlayer player)) return;

        // Effective stats from the registry win; the item's own stats are the fallback.
        BowStats stats = BowStatsRegistry.getEffectiveStats(bow).orElse(stats());
        int elapsedUseTime = getUseDuration(bow, player) - remainingUseDuration;
        // useTime must be positive, since it is used as a modulus. With a useTime of 10, shots
        // fire at elapsed ticks 1, 11, 21 and so on; subtracting one puts the first shot on the
        // first counted tick instead of after a full useTime.
        if (elapsedUseTime <= 0 || (elapsedUseTime - 1) % stats.useTime() != 0) return;

        // Rechecked on every shot, so the bow stops drawing once the selected arrows are gone.
        ItemStack selectedArrow = player.getProjectile(bow);
        if (selectedArrow.isEmpty() || !(selectedArrow.getItem() instanceof ArrowItem)) {
            player.stopUsingItem();
            return;
        }

        // Ammo must be the same item with the same components as the selected arrow, so a
        // different tipped arrow is never spent in its place.
        CelesteSpecialInventory.AmmoSelection ammo = CelesteSpecialInventory.findAmmo(
                player,
                candidate -> candidate.getItem() instanceof ArrowItem
                        && ItemStack.isSameItemSameComponents(candidate, selectedArrow)).orElse(null);
        if (ammo == null) {
            player.stopUsingItem();
            return;
        }

        BloodRainProjectile projectile = createBloodDrop(player, bow, stats);
        // If the world rejects the entity, nothing is consumed, damaged, counted or played.
        if (!player.serverLevel().addFreshEntity(projectile)) return;

        // Creative players keep their arrows, and the bow takes no durability.
        if (!player.getAbilities().instabuild) {
            ammo.consumeOne();
            // Durability is taken from the hand actually in use, so the break is reported for the
            // right slot.
            EquipmentSlot slot = player.getUsedItemHand() == InteractionHand.MAIN_HAND
                    ? EquipmentSlot.MAINHAND
                    : EquipmentSlot.OFFHAND;
            bow.hurtAndBreak(1, player, slot);
        }

        player.awardStat(Stats.ITEM_USED.get(this));
        player.serverLevel().playSound(null, player.getX(), player.getEyeY(), player.getZ(),
                SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 0.72F,
                0.72F + player.getRandom().nextFloat() * 0.18F);
    }

    private BloodRainProjectile createBloodDrop(ServerPlayer player, ItemStack bow, BowStats stats) {
        ServerLevel level = player.serverLevel();
        AimTarget aim = findTarget(player);
        Vec3 target = aim.position();

        // Block targets scatter each drop by a random offset in [-1.3, 1.3) on X and Z; entity
        // targets get no scatter.
        double areaOffsetX = aim.entityTarget() ? 0.0 : (player.getRandom().nextDouble() - 0.5) * 2.6;
        double areaOffsetZ = aim.entityTarget() ? 0.0 : (player.getRandom().nextDouble() - 0.5) * 2.6;
        double targetX = target.x + areaOffsetX;
        double targetZ = target.z + areaOffsetZ;
        // The surface is read from the heightmap at the scattered column, ignoring leaves. The
        // spawn height is the higher of target and surface plus 24: a target at y 60 over ground
        // at 64 gives max(84, 88) = 88, capped two blocks below the build limit.
        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mth.floor(targetX), Mth.floor(targetZ));

        // Spawn the drop high above the target, kept below the build limit.
        double spawnY = Math.min(level.getMaxBuildHeight() - 2.0, Math.max(target.y + 24.0, surfaceY + 24.0));

        // Speed varies slightly with the player's pitch and a small random factor.
        double pitchRadians = Math.toRadians(player.getXRot());
        // Looking straight down (pitch 90) gives 1.075, and looking level gives 1.0, each with up
        // to ±0.03 of random. The raw factor therefore stays within 0.895 to 1.105 before the
        // clamp is applied.
        double angleSpeed = 1.0 + Math.sin(pitchRadians) * 0.075
                + (player.getRandom().nextDouble() - 0.5) * 0.06;
        double speed = BowStatsRegistry.toMinecraftVelocity(stats.velocity()) * Mth.clamp(angleSpeed, 0.88, 1.12);
        // The horizontal part is just the scatter offset and the vertical part runs from the spawn
        // height down to the target height. For an entity target the drop therefore falls straight
        // down; for a block target it slants toward the scattered point.
        Vec3 direction = new Vec3(targetX - target.x, target.y - spawnY, targetZ - target.z).normalize();

        double damage = stats.damage();
        // The Archery effect raises the base damage by 10% (10 becomes 11); critical chance is
        // worked out separately.
        if (player.hasEffect(CelesteEffects.ARCHERY)) damage *= 1.10;
        double criticalChance = RangedCriticalChance.calculate(
                player, bow, stats.criticalChance());

        BloodRainProjectile projectile = new BloodRainProjectile(
                level, player, (float) damage, stats.knockback(), criticalChance);
        // The drop spawns straight above the unscattered aim point; the scatter only tilts its
        // flight.
        projectile.setPos(target.x, spawnY, target.z);
        // Zero inaccuracy, so the computed direction is used exactly.
        projectile.shoot(direction.x, direction.y, direction.z, (float) speed, 0.0F);
        return projectile;
    }

    private static AimTarget findTarget(ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(AIM_RANGE));
        BlockHitResult blockHit = player.serverLevel().clip(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Entities are searched only up to the block hit, so a wall hides entities behind it. Both
        // distances are squared to match each other.
        double maximumDistance = blockHit.getType() == HitResult.Type.BLOCK
                ? eye.distanceToSqr(blockHit.getLocation())
                : AIM_RANGE * AIM_RANGE;
        // The player's box, stretched along the full look vector and grown by one block, bounds
        // every entity the ray can reach.
        AABB searchArea = player.getBoundingBox().expandTowards(player.getLookAngle().scale(AIM_RANGE)).inflate(1.0);
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(
                player,
                eye,
                end,
                searchArea,
                entity -> entity != player && entity instanceof LivingEntity living
                        && living.isAlive() && entity.isPickable() && !entity.isSpectator(),
                maximumDistance
        );
        if (entityHit != null) {
            LivingEntity living = (LivingEntity) entityHit.getEntity();
            // Entities are aimed at their mid-height; otherwise the block hit point is used, or,
            // with no hit at all, the point 48 blocks out along the look.
            return new AimTarget(living.position().add(0.0, living.getBbHeight() * 0.5, 0.0), true);
        }
        return new AimTarget(blockHit.getType() == HitResult.Type.BLOCK ? blockHit.getLocation() : end, false);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The parent's hover text comes first, followed by two translated flavour lines.
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("tooltip.celestemod.blood_rain_bow.line1")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.translatable("tooltip.celestemod.blood_rain_bow.line2")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }

    /**
     * entityTarget switches off the random scatter in createBloodDrop.
     */
    private record AimTarget(Vec3 position, boolean entityTarget) {
    }
}
