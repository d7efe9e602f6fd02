/*
 * Turns a received shot payload into world particles, and keeps a short per-hand record of the
 * local player's own shots so the first-person item renderer can add recoil and a muzzle flash.
 * onShot checks the payload against the current level, stores local shots in HANDS, and spawns
 * flash, smoke, spark and casing particles from a seed-driven random source. tick has to run each
 * client tick to expire old records and to wipe them when the level object changes. hasRecoil,
 * applyRecoil and renderMuzzle all read records through active, which answers only for the local
 * player holding a RedRyderItem whose registry key matches the recorded weapon.
 */
package com.melnomex.celestemod.client.events;

import com.melnomex.celestemod.client.renderer.FirearmMuzzleGeometry;
import com.melnomex.celestemod.client.renderer.FirearmRenderType;
import com.melnomex.celestemod.items.custom.RedRyderItem;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;
import com.melnomex.celestemod.network.FirearmShotPayload;
import com.melnomex.celestemod.particle.ModParticles;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.EnumMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.ClientHooks;

import org.joml.Vector3f;

/**
 * Client-side visuals for firearm shots: muzzle flash, smoke, sparks and ejected casings, plus the
 * first-person recoil and muzzle flash of the local player's Red Ryder.
 */
public final class FirearmShotEffects {
    /**
     * The flash is drawn by renderMuzzle while the shot's age is in [0, 3) ticks.
     */
    private static final int MUZZLE_TICKS = 3;
    /**
     * Records are dropped once they are more than 12 ticks old, which outlasts the 8-tick recoil
     * envelope, so hasRecoil decides whether recoil shows, not whether a record exists.
     */
    private static final int RECOIL_TICKS = 12;

    /**
     * Holds the weapon registry key, the game time when the shot was received, the power that
     * scales flash and recoil, and the seed shared by the particles and the muzzle geometry.
     */
    private record Shot(ResourceLocation weapon, long tick, float power, long seed) {}

    /**
     * Holds at most one record per hand, so a later shot in the same hand replaces the earlier one
     * and restarts its recoil.
     */
    private static final EnumMap<InteractionHand, Shot> HANDS = new EnumMap<>(InteractionHand.class);
    /**
     * The level the records belong to; the identity comparisons against it clear stale records
     * when the client switches level.
     */
    private static ClientLevel owner;

    private FirearmShotEffects() {}

    public static void onShot(FirearmShotPayload shot) {
        Minecraft game = Minecraft.getInstance();
        if (!shot.isValid() || game.level == null || game.player == null
                || !game.level.dimension().location().equals(shot.dimension())) return;
        // Clears before recording so that a record from another level's game clock cannot yield a
        // huge or negative age.
        if (owner != game.level) { HANDS.clear(); owner = game.level; }

        Entity shooter = game.level.getEntity(shot.shooterId());
        boolean local = shooter == game.player;
        // Only the local player in first person gets a relocated muzzle and no world flash
        // particle; renderMuzzle draws that flash on the held item instead.
        boolean firstPerson = local && game.options.getCameraType().isFirstPerson();
        // The record is stored in any camera mode and stamped with this level's game time, which
        // tick and the recoil methods measure age against.
        if (local) HANDS.put(shot.hand(), new Shot(shot.weapon(), owner.getGameTime(), shot.power(), shot.seed()));

        Vec3 direction = shot.direction().normalize();
        // Horizontal perpendicular to the aim: aiming along +X (1,0,0) gives (0,0,1). Aiming
        // straight up or down gives zero length, so +X is used instead.
        Vec3 right = new Vec3(-direction.z, 0, direction.x);
        if (right.lengthSqr() < 1.0E-6) right = new Vec3(1, 0, 0); else right = right.normalize();
        // side is +1 for the right and -1 for the left. A left main arm flips it and an off-hand
        // shot flips it again, so a left-handed shooter's off hand fires from the right. A
        // non-living or missing shooter counts as right-handed.
        double side = shooter instanceof LivingEntity living && living.getMainArm() == HumanoidArm.LEFT ? -1 : 1;
        if (shot.hand() == InteractionHand.OFF_HAND) side = -side;

        Vec3 muzzle = shot.muzzle();
        if (firstPerson) {
            // up is perpendicular to right and direction; the muzzle is placed 1.05 ahead of the
            // eyes, 0.34 toward the firing side and 0.24 down.
            Vec3 up = right.cross(direction).normalize();
            muzzle = game.player.getEyePosition().add(direction.scale(1.05))
                    .add(right.scale(side * 0.34)).add(up.scale(-0.24));
        } else {
            // The aim direction scaled by power is passed in the particle's velocity arguments.
            Vec3 axis = direction.scale(shot.power());
            ParticleEffects.add(owner, ModParticles.MUZZLE_FLASH.get(), muzzle.x, muzzle.y, muzzle.z, axis.x, axis.y, axis.z);
        }

        // Seeding from the payload gives every client the same smoke and spark spread for the same
        // shot.
        RandomSource random = RandomSource.create(shot.seed());
        for (int i = 0; i < shot.smokeCount(); i++) {
            // Smoke moves 0.025 to 0.06 forward, up to 0.0175 to either side, and a fixed 0.025
            // upward.
            Vec3 drift = direction.scale(0.025 + random.nextDouble() * 0.035)
                    .add(right.scale((random.nextDouble() - 0.5) * 0.035)).add(0, 0.025, 0);
            ParticleEffects.add(owner, ModParticles.FIREARM_SMOKE.get(), muzzle.x, muzzle.y, muzzle.z, drift.x, drift.y, drift.z);
        }

        // A power of 1.35 or more gives three sparks; anything lower gives one.
        int sparks = shot.power() >= 1.35F ? 3 : 1;
        for (int i = 0; i < sparks; i++) {
            // Sparks are faster than smoke: 0.15 to 0.33 forward, up to 0.07 to either side, and 0
            // to 0.07 upward.
            Vec3 velocity = direction.scale(0.15 + random.nextDouble() * 0.18)
                    .add(right.scale((random.nextDouble() - 0.5) * 0.14)).add(0, random.nextDouble() * 0.07, 0);
            ParticleEffects.add(owner, ModParticles.FIREARM_SPARK.get(), muzzle.x, muzzle.y, muzzle.z, velocity.x, velocity.y, velocity.z);
        }

        // The casing starts 0.28 behind the muzzle and is thrown 0.15 toward the firing side, 0.13
        // up and slightly backward.
        Vec3 casing = muzzle.subtract(direction.scale(0.28));
        Vec3 ejection = right.scale(0.15 * side).add(direction.scale(-0.035)).add(0, 0.13, 0);
        ParticleEffects.add(owner, ModParticles.BRASS_CASING.get(), casing.x, casing.y, casing.z, ejection.x, ejection.y, ejection.z);
    }

    /** Drops per-hand shot records older than 12 ticks and resets them when the level changes. */
    public static void tick() {
        ClientLevel level = Minecraft.getInstance().level;
        if (owner != level || level == null) { HANDS.clear(); owner = level; return; }
        // Age counts whole game ticks, so a shot stamped at tick 100 is removed at tick 113, when
        // 13 exceeds 12.
        HANDS.values().removeIf(shot -> level.getGameTime() - shot.tick() > RECOIL_TICKS);
    }

    /**
     * Returns null on any mismatch: a different level, a player other than the local one, a stack
     * that is not a RedRyderItem, or a recorded weapon key that differs from the stack's item.
     */
    private static Shot active(LivingEntity player, InteractionHand hand, ItemStack stack) {
        if (owner == null || owner != Minecraft.getInstance().level
                || player != Minecraft.getInstance().player
                || !(stack.getItem() instanceof RedRyderItem)) return null;
        Shot shot = HANDS.get(hand);
        return shot != null && shot.weapon().equals(BuiltInRegistries.ITEM.getKey(stack.getItem())) ? shot : null;
    }

    /**
     * Rises from 0.65 to full strength over the first 0.65 ticks, then eases out cubically until tick 8.
     */
    public static float recoilEnvelope(float age) {
        // Negative, non-finite and 8-or-more ages give 0, which hasRecoil treats as no recoil.
        if (!Float.isFinite(age) || age < 0 || age >= 8F) return 0;
        // For example, age 0.325 gives 0.65 + 0.325 × 0.538 = 0.825.
        if (age < 0.65F) { return 0.65F + age * 0.53846157F; }
        // 7.35 is the span from 0.65 to 8, so end falls from 1 to 0; at age 4.325, end is 0.5 and
        // the result is 0.125.
        float end = 1 - (age - 0.65F) / 7.35F;
        return end * end * end;
    }

    public static boolean hasRecoil(LivingEntity player, InteractionHand hand, ItemStack stack, float partialTick) {
        Shot shot = active(player, hand, stack);
        // Adding partialTick to the whole-tick difference lets recoil change smoothly between
        // ticks.
        return shot != null && recoilEnvelope(owner.getGameTime() - shot.tick() + partialTick) > 0;
    }

    public static void applyRecoil(
            LivingEntity player, InteractionHand hand, ItemStack stack, float partialTick, PoseStack pose) {
        Shot shot = active(player, hand, stack);
        if (shot == null) return;
        // kick is the envelope times power, so a shot with power 1.5 peaks at 1.5.
        float kick = recoilEnvelope(owner.getGameTime() - shot.tick() + partialTick) * shot.power();
        // Same sign rule as onShot: +1 for a right main arm, flipped for a left main arm and again
        // for the off hand.
        float side = player.getMainArm() == HumanoidArm.RIGHT ? 1 : -1;
        if (hand == InteractionHand.OFF_HAND) side = -side;
        // With kick 1, the item moves 0.008 toward side, 0.018 down and 0.095 along +Z, pitches 7
        // degrees, and rolls 2.4 degrees against side's sign.
        pose.translate(side * 0.008F * kick, -0.018F * kick, 0.095F * kick);
        pose.mulPose(Axis.XP.rotationDegrees(7F * kick));
        pose.mulPose(Axis.ZP.rotationDegrees(side * -2.4F * kick));
    }

    /**
     * Renders the first-person muzzle flash in the item's model space during the first ticks after a shot.
     */
    public static void renderMuzzle(
            LivingEntity player, ItemStack stack, ItemDisplayContext context, boolean leftHand,
            PoseStack pose, MultiBufferSource buffers, float partialTick) {
        if (!context.firstPerson()) return;
        boolean mainIsLeft = player.getMainArm() == HumanoidArm.LEFT;
        // Maps the rendered arm back to a hand: the arm that matches the main arm is the main
        // hand.
        InteractionHand hand = mainIsLeft == leftHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        Shot shot = active(player, hand, stack);
        if (shot == null) return;
        float age = owner.getGameTime() - shot.tick() + partialTick;
        if (age < 0 || age >= MUZZLE_TICKS) return;

        Minecraft game = Minecraft.getInstance();
        pose.pushPose();
        // Looks up the model through the item renderer so that its camera transforms for this
        // display context and arm can place the flash in item model space.
        BakedModel model = game.getItemRenderer().getModel(stack, player.level(), player, player.getId() + context.ordinal());
        ClientHooks.handleCameraTransforms(pose, model, context, leftHand);
        // Moves the origin to the model corner so that barrelAnchor's 0-to-1 model coordinates
        // line up with the model.
        pose.translate(-0.5F, -0.5F, -0.5F);
        // Draws the flash at the barrel tip along two diagonals in the XY plane and along +Z,
        // passing the shot's age, power and seed.
        FirearmMuzzleGeometry.render(
                buffers.getBuffer(FirearmRenderType.MUZZLE), pose.last().pose(),
                barrelAnchor(shot.weapon().getPath()), new Vector3f(1, 1, 0).normalize(),
                new Vector3f(-1, 1, 0).normalize(), new Vector3f(0, 0, 1), age, shot.power(), shot.seed());
        pose.popPose();
    }

    /** Barrel tip of each weapon's item model, in model space. */
    public static Vector3f barrelAnchor(String item) {
        // Matches on the registry path alone, ignoring the namespace; any unlisted path gets the
        // default tip (0.9375, 0.9375, 0.5).
        return switch (item) {
            case "handgun", "flintlock_pistol", "phoenix_blaster" -> new Vector3f(0.875F, 0.875F, 0.5F);
            case "musket", "revolver", "flare_gun" -> new Vector3f(0.875F, 0.9375F, 0.5F);
            case "minishark" -> new Vector3f(0.875F, 0.75F, 0.5F);
            case "boomstick", "quad_barrel_shotgun" -> new Vector3f(0.875F, 0.84375F, 0.5F);
            default -> new Vector3f(0.9375F, 0.9375F, 0.5F);
        };
    }
}
