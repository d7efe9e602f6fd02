/*
 * Plays named clips on a private animation rig for each player and samples its bone poses for
 * rendering. The static play methods choose a clip name, picking weapon or fist clips from the
 * main-hand item, and store it on that player's PlayerRig. The rig's controller reads that request
 * on each evaluation. update returns a preview frame when a preview session yields one. Otherwise
 * it evaluates the rig at tickCount plus partialTick, caches the result per sample time, mirrors
 * it for a left main arm, and passes it through ParryPoseTuning. Rotation tracks loaded once from
 * the animation JSON record which bones each clip actually rotates.
 */
package com.melnomex.celestemod.client.animations;

import com.melnomex.celestemod.CelesteMod;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.loading.math.MolangQueries;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class GeckoPlayerAnimations {

    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "celestemod", "geo/player_animation_rig.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
            "celestemod", "animations/player.animation.json");
    private static final String CONTROLLER = "player_pose";
    /**
     * This is the classpath location of the same file as ANIMATIONS; it is read directly only to
     * list rotation tracks.
     */
    private static final String ANIMATION_RESOURCE_PATH = "/assets/celestemod/animations/player.animation.json";

    /**
     * playSuccess picks one entry uniformly at random.
     */
    private static final String[] WEAPON_PARRY_HITS = {
            "parry_weapon", "parry_weapon1", "parry_weapon2", "parry_weapon3"
    };
    private static final String[] FIST_PARRY_HITS = {
            "parry_fist", "parry_fist1", "parry_fist2"
    };

    /**
     * Builds one RawAnimation per clip name lazily and reuses it afterwards.
     */
    private static final Map<String, RawAnimation> CLIPS = new HashMap<>();
    /**
     * Maps each clip name to the bones that have a "rotation" key in that clip. The map is empty
     * if the resource is missing or cannot be parsed.
     */
    private static final Map<String, Set<String>> ROTATION_TRACKS = loadRotationTracks();
    /**
     * Weak keys let a rig go when its player object is no longer reachable. The synchronized
     * wrapper guards each single call, including computeIfAbsent in rigFor.
     */
    private static final Map<AbstractClientPlayer, PlayerRig> PLAYER_RIGS = Collections.synchronizedMap(new WeakHashMap<>());

    private GeckoPlayerAnimations() {
    }

    public static void playAttempt(AbstractClientPlayer player) {
        play(player, isWeapon(player) ? "parry_weapon_ready" : "parry_fist_ready");
    }

    public static void playSuccess(AbstractClientPlayer player) {
        String[] choices = isWeapon(player) ? WEAPON_PARRY_HITS : FIST_PARRY_HITS;
        // nextInt(length) yields 0 to length-1, so 0 to 3 for weapons and 0 to 2 for fists.
        play(player, choices[ThreadLocalRandom.current().nextInt(choices.length)]);
    }

    public static void playCombo(AbstractClientPlayer player) {
        play(player, isWeapon(player) ? "weapon_kick_hit" : "kick_hit");
    }

    public static void playWaving(AbstractClientPlayer player) {
        play(player, "waving");
    }

    /**
     * Creates the rig on first use and uses the player's entity id as the GeckoLib instance id.
     */
    public static void play(AbstractClientPlayer player, String animationName) {
        PlayerRig rig = rigFor(player);
        rig.play(player.getId(), animationName);
    }

    /**
     * Stops only when a ready clip is still requested, so a success or kick clip already playing
     * is left alone. Like stop, it never creates a rig.
     */
    public static void cancelPreparation(AbstractClientPlayer player) {
        PlayerRig rig = PLAYER_RIGS.get(player);
        if (rig != null && ("parry_fist_ready".equals(rig.animatable.requestedAnimation)
                || "parry_weapon_ready".equals(rig.animatable.requestedAnimation))) {
            rig.stop(player.getId());
        }
    }

    public static void stop(AbstractClientPlayer player) {
        PlayerRig rig = PLAYER_RIGS.get(player);
        if (rig != null && rig.animatable.requestedAnimation != null) {
            rig.stop(player.getId());
        }
    }

    /**
     * A preview frame takes priority and skips ParryPoseTuning; the live path creates a rig if the
     * player has none.
     */
    public static PoseFrame update(AbstractClientPlayer player, float partialTick) {
        PoseFrame preview = ParryPreviewSession.frame(player, partialTick);
        if (preview != null) {
            return preview;
        }
        return ParryPoseTuning.apply(rigFor(player).update(player, partialTick));
    }

    public static void clear() {
        ParryPreviewSession.clear();
        PLAYER_RIGS.clear();
    }

    /**
     * Holds its own PlayerRig outside PLAYER_RIGS, and the caller chooses which arm the frame is
     * mirrored for.
     */
    public static final class PreviewRig {

        private final PlayerRig rig = new PlayerRig();

        public void play(AbstractClientPlayer player, String name) {
            rig.play(player.getId(), name);
        }

        public void stop(AbstractClientPlayer player) {
            rig.stop(player.getId());
        }

        public PoseFrame sample(AbstractClientPlayer player, float partialTick, HumanoidArm activeArm) {
            return rig.update(player, partialTick, activeArm);
        }
    }

    private static PlayerRig rigFor(AbstractClientPlayer player) {
        return PLAYER_RIGS.computeIfAbsent(player, ignored -> new PlayerRig());
    }

    /**
     * Swords, digger tools and tridents count as weapons; anything else, including an empty hand,
     * uses the fist clips.
     */
    private static boolean isWeapon(AbstractClientPlayer player) {
        ItemStack stack = player.getMainHandItem();
        return stack.getItem() instanceof SwordItem
                || stack.getItem() instanceof DiggerItem
                || stack.getItem() instanceof TridentItem;
    }

    private static RawAnimation clip(String name) {
        return CLIPS.computeIfAbsent(name, clipName -> RawAnimation.begin().thenPlay(clipName));
    }

    /**
     * Walks animations → clip → bones and checks each bone object for a "rotation" key. A missing
     * "animations" object or a non-object entry throws at runtime, and that is caught and answered
     * with an empty map.
     */
    private static Map<String, Set<String>> loadRotationTracks() {
        try (InputStream stream = GeckoPlayerAnimations.class.getResourceAsStream(ANIMATION_RESOURCE_PATH)) {
            if (stream == null) {
                CelesteMod.LOGGER.warn("Unable to read player animation tracks from {}", ANIMATION_RESOURCE_PATH);
                return Map.of();
            }
            JsonObject animations = JsonParser.parseReader(
                            new InputStreamReader(stream, StandardCharsets.UTF_8))
                    .getAsJsonObject()
                    .getAsJsonObject("animations");
            Map<String, Set<String>> tracks = new HashMap<>();
            for (Map.Entry<String, JsonElement> animationEntry : animations.entrySet()) {
                // A clip with no "bones" object gets no entry, so later lookups fall back to an
                // empty set.
                JsonObject bones = animationEntry.getValue().getAsJsonObject().getAsJsonObject("bones");
                if (bones == null) {
                    continue;
                }
                Set<String> animatedBones = new HashSet<>();
                for (Map.Entry<String, JsonElement> boneEntry : bones.entrySet()) {
                    if (boneEntry.getValue().getAsJsonObject().has("rotation")) {
                        animatedBones.add(boneEntry.getKey());
                    }
                }
                tracks.put(animationEntry.getKey(), Set.copyOf(animatedBones));
            }
            return Map.copyOf(tracks);
        } catch (IOException | RuntimeException exception) {
            CelesteMod.LOGGER.warn("Unable to read player animation rotation tracks", exception);
            return Map.of();
        }
    }

    public record Pose(float rotX, float rotY, float rotZ, float x, float y, float z) {

        public static final Pose ZERO = new Pose(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);

        /**
         * Flips the signs of the bone's X and Y rotations and its Y position, and keeps the other
         * values as stored.
         */
        private static Pose from(GeoBone bone) {
            return new Pose(
                    -bone.getRotX(), -bone.getRotY(), bone.getRotZ(),
                    bone.getPosX(), -bone.getPosY(), bone.getPosZ());
        }

        /**
         * Mirrors across the body's left–right axis: negates the X offset and the Y and Z
         * rotations, and keeps X rotation, Y and Z.
         */
        private Pose mirrored() {
            return new Pose(rotX, -rotY, -rotZ, -x, y, z);
        }

        public boolean isZero() {
            return rotX == 0.0F && rotY == 0.0F && rotZ == 0.0F
                    && x == 0.0F && y == 0.0F && z == 0.0F;
        }
    }

    /**
     * animationName is null for EMPTY and for frames built with the two-argument constructor.
     */
    public record PoseFrame(Map<String, Pose> bones, Set<String> rotationBones, String animationName) {

        public static final PoseFrame EMPTY = new PoseFrame(Map.of(), Set.of(), null);

        public PoseFrame(Map<String, Pose> bones, Set<String> rotationBones) {
            this(bones, rotationBones, null);
        }

        /**
         * A bone missing from the frame yields Pose.ZERO, never null.
         */
        public Pose pose(String bone) {
            return bones.getOrDefault(bone, Pose.ZERO);
        }

        /**
         * Swaps left and right bone names and mirrors each pose; for example a right_arm pose
         * becomes the left_arm pose with x negated.
         */
        private PoseFrame mirrored() {
            Map<String, Pose> mirroredBones = new HashMap<>();
            bones.forEach((name, pose) -> mirroredBones.put(mirrorBone(name), pose.mirrored()));
            Set<String> mirroredRotations = new HashSet<>();
            rotationBones.forEach(name -> mirroredRotations.add(mirrorBone(name)));
            return new PoseFrame(Map.copyOf(mirroredBones), Set.copyOf(mirroredRotations), animationName);
        }

        /**
         * Only the prefix is swapped, so "right_item" becomes "left_item" and "body" stays
         * unchanged.
         */
        private static String mirrorBone(String name) {
            if (name.startsWith("left_")) {
                return "right_" + name.substring("left_".length());
            }
            if (name.startsWith("right_")) {
                return "left_" + name.substring("right_".length());
            }
            return name;
        }
    }

    /**
     * Pairs one animatable with one model and caches the last frame, keyed by sample time and main
     * arm.
     */
    private static final class PlayerRig {

        private final PlayerPoseAnimatable animatable = new PlayerPoseAnimatable();
        private final PlayerPoseModel model = new PlayerPoseModel();
        private PoseFrame cachedFrame = PoseFrame.EMPTY;
        private PoseFrame cachedRawFrame = PoseFrame.EMPTY;
        /**
         * NaN never equals any double, so the first update after creation or invalidation always
         * evaluates.
         */
        private double cachedTime = Double.NaN;
        private HumanoidArm cachedMainArm;

        /**
         * The request is stored before the controller reset, so the next evaluation polls the new
         * clip from its start.
         */
        private void play(long instanceId, String animationName) {
            animatable.requestedAnimation = animationName;
            controller(instanceId).resetForRequest();
            invalidateFrame(instanceId);
        }

        private void stop(long instanceId) {
            animatable.requestedAnimation = null;
            controller(instanceId).resetForRequest();
            invalidateFrame(instanceId);
        }

        /**
         * Clearing the caches makes the next update evaluate again even if the sample time has not
         * changed.
         */
        private void invalidateFrame(long instanceId) {
            cachedTime = Double.NaN;
            cachedFrame = PoseFrame.EMPTY;
            cachedRawFrame = PoseFrame.EMPTY;
            // Reset the manager's last update time so the next sample is evaluated afresh.
            animatable.getAnimatableInstanceCache()
                    .getManagerForId(instanceId)
                    .updatedAt(-1.0D);
        }

        private PoseFrame update(AbstractClientPlayer player, float partialTick) {
            return update(player, partialTick, player.getMainArm());
        }

        private PoseFrame update(AbstractClientPlayer player, float partialTick, HumanoidArm mainArm) {
            String animationName = animatable.requestedAnimation;
            if (animationName == null) {
                return PoseFrame.EMPTY;
            }

            // For example tickCount 100 with partialTick 0.25 gives a sample time of 100.25;
            // values outside 0..1 are clamped first.
            float fraction = Mth.clamp(partialTick, 0.0F, 1.0F);
            double sampleTime = player.tickCount + (double) fraction;
            // On a cache hit only the mirroring is redone, and only from the raw frame, when the
            // requested arm differs from last time.
            if (sampleTime == cachedTime) {
                if (mainArm != cachedMainArm) {
                    cachedFrame = mainArm == HumanoidArm.LEFT ? cachedRawFrame.mirrored() : cachedRawFrame;
                    cachedMainArm = mainArm;
                }
                return cachedFrame;
            }

            model.getBakedModel(MODEL);
            AnimationState<PlayerPoseAnimatable> state = new AnimationState<>(
                    animatable,
                    player.walkAnimation.position(fraction),
                    player.walkAnimation.speed(fraction),
                    fraction,
                    player.walkAnimation.isMoving());
            // Passes the fractional sample time through the TICK ticket, so poses can move
            // smoothly between ticks.
            state.setData(DataTickets.TICK, sampleTime);
            // The Molang actor is cleared even when evaluation throws.
            try {
                model.handleAnimations(animatable, player.getId(), state, 0.0F);
            } finally {
                MolangQueries.clearActor();
            }
            AnimationController<PlayerPoseAnimatable> controller = controller(player.getId());
            // Once the clip ends the request is dropped, so later updates return EMPTY at the null
            // check without evaluating.
            if (animatable.requestedAnimation != null && controller.hasAnimationFinished()) {
                animatable.requestedAnimation = null;
                cachedFrame = PoseFrame.EMPTY;
                return PoseFrame.EMPTY;
            }
            Map<String, Pose> poses = new HashMap<>();
            // Only the listed bone names are sampled; a name the model lacks is left out of the
            // frame.
            for (String boneName : model.boneNames) {
                model.getBone(boneName).ifPresent(bone -> poses.put(boneName, Pose.from(bone)));
            }
            // Uses the name read at entry, which matches the clip just evaluated.
            Set<String> rotationBones = ROTATION_TRACKS.getOrDefault(animationName, Set.of());
            PoseFrame frame = new PoseFrame(Map.copyOf(poses), rotationBones, animationName);
            // Keep the unmirrored frame; left-handed players get a mirrored copy.
            cachedRawFrame = frame;
            cachedFrame = mainArm == HumanoidArm.LEFT ? frame.mirrored() : frame;
            cachedTime = sampleTime;
            cachedMainArm = mainArm;
            return cachedFrame;
        }

        /**
         * The double cast is needed because the manager stores controllers as
         * AnimationController<?>; the one under CONTROLLER is added in registerControllers.
         */
        private PlayerPoseController controller(long instanceId) {
            return (PlayerPoseController) (AnimationController<?>) animatable.getAnimatableInstanceCache()
                    .getManagerForId(instanceId)
                    .getAnimationControllers()
                    .get(CONTROLLER);
        }
    }

    private static final class PlayerPoseAnimatable implements GeoAnimatable {

        private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
        /**
         * This field is the only state shared between PlayerRig and the controller's predicate;
         * null means nothing should play.
         */
        private String requestedAnimation;

        @Override
        public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
            controllers.add(new PlayerPoseController(this));
        }

        @Override
        public AnimatableInstanceCache getAnimatableInstanceCache() {
            return cache;
        }

        @Override
        public double getTick(Object object) {
            // Players report their tickCount; anything else reports 0.
            return object instanceof AbstractClientPlayer player ? player.tickCount : 0.0D;
        }
    }

    private static final class PlayerPoseController extends AnimationController<PlayerPoseAnimatable> {

        private PlayerPoseController(PlayerPoseAnimatable animatable) {
            // The predicate sets the requested clip each evaluation, or returns STOP when no clip
            // is requested; the transition length is 0.
            super(animatable, CONTROLLER, 0, state -> {
                String animationName = state.getAnimatable().requestedAnimation;
                return animationName == null ? PlayState.STOP
                        : state.setAndContinue(clip(animationName));
            });
        }

        /**
         * Clears the current clip, the queues and the last poll time, so a new request starts
         * fresh instead of carrying over the old clip's progress.
         */
        private void resetForRequest() {
            stop();
            forceAnimationReset();
            currentAnimation = null;
            lastPollTime = -1.0D;
            animationQueue.clear();
            boneAnimationQueues.clear();
        }
    }

    private static final class PlayerPoseModel extends GeoModel<PlayerPoseAnimatable> {

        /**
         * Only these bones are copied into a PoseFrame.
         */
        private final String[] boneNames = {
                "body", "head", "headwear", "jacket", "left_arm", "left_leg",
                "left_pants", "left_sleeve", "right_arm", "right_item",
                "right_leg", "right_pants", "right_sleeve"
        };

        @Override
        public ResourceLocation getModelResource(PlayerPoseAnimatable animatable) {
            return MODEL;
        }

        @Override
        public ResourceLocation getTextureResource(PlayerPoseAnimatable animatable) {
            return TEXTURE;
        }

        @Override
        public ResourceLocation getAnimationResource(PlayerPoseAnimatable animatable) {
            return ANIMATIONS;
        }

        @Override
        public RenderType getRenderType(PlayerPoseAnimatable animatable, ResourceLocation texture) {
            return null;
        }
    }
}
