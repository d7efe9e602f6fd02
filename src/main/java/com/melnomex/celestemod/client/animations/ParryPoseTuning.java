/*
 * Maps parry animation names to tuning families and turns per-family, per-arm offsets stored in
 * the client config into clamped Adjustment values. get reads those offsets and save writes them
 * back. apply adds them to the arm and sleeve bones of a sampled pose frame and returns a new
 * frame, leaving the one passed in unchanged. All three go through family, so an unrecognised
 * animation name gets no offsets.
 */
package com.melnomex.celestemod.client.animations;

import com.melnomex.celestemod.CelesteMod;
import com.melnomex.celestemod.config.UnifiedConfig;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.HumanoidArm;

public final class ParryPoseTuning {
	private ParryPoseTuning() {
	}

	/**
	 * Only whole names match. "parry_weapon" and "parry_weapon0" to "parry_weapon3" give
	 * weapon_success, and "parry_fist" and "parry_fist0" to "parry_fist2" give fist_success. Null
	 * or any other name gives null.
	 */
	public static String family(String animationName) {
		if (animationName == null) {
			return null;
		}
		if (animationName.equals("parry_fall_damage")) {
			return "fall";
		}
		if (animationName.equals("parry_weapon_ready")) {
			return "weapon_ready";
		}
		if (animationName.equals("parry_fist_ready")) {
			return "fist_ready";
		}
		if (animationName.matches("parry_weapon[0-3]?")) {
			return "weapon_success";
		}
		if (animationName.matches("parry_fist[0-2]?")) {
			return "fist_success";
		}
		return null;
	}

	public static Adjustment get(String animationName, HumanoidArm arm) {
		var family = family(animationName);
		if (family == null || !UnifiedConfig.isActive("client")) {
			return Adjustment.ZERO;
		}
		UnmodifiableConfig config = UnifiedConfig.get("client");
		// Paths look like "parry_poses.weapon_success.right.x". A missing or non-numeric entry
		// reads as 0, and the Adjustment constructor clamps whatever is read.
		var prefix = "parry_poses." + key(family, arm) + '.';
		return new Adjustment(
			number(config, prefix + "x"),
			number(config, prefix + "y"),
			number(config, prefix + "z"),
			number(config, prefix + "rotX"),
			number(config, prefix + "rotY"),
			number(config, prefix + "rotZ"));
	}

	public static boolean save(String animationName, HumanoidArm arm, Adjustment adjustment) {
		var family = family(animationName);
		if (family == null) {
			return false;
		}
		var prefix = "parry_poses." + key(family, arm) + '.';
		try {
			// Each component is stored as a double under the same path layout that get reads, and
			// then the whole client config is saved. A runtime failure is logged and reported as
			// false instead of being thrown.
			CommentedConfig config = UnifiedConfig.mutable("client");
			float[] values = {
				adjustment.x(), adjustment.y(), adjustment.z(),
				adjustment.rotX(), adjustment.rotY(), adjustment.rotZ()
			};
			String[] names = {"x", "y", "z", "rotX", "rotY", "rotZ"};
			for (int i = 0; i < names.length; i++) {
				config.set(prefix + names[i], (double) values[i]);
			}
			UnifiedConfig.save("client");
			return true;
		} catch (RuntimeException exception) {
			CelesteMod.LOGGER.warn("Unable to save local parry pose adjustments", exception);
			return false;
		}
	}

	public static GeckoPlayerAnimations.PoseFrame apply(GeckoPlayerAnimations.PoseFrame frame) {
		if (family(frame.animationName()) == null) {
			return frame;
		}
		// Layers the stored adjustment for each arm in turn. An arm with no stored offsets comes
		// back as ZERO and is skipped by the inner apply.
		for (HumanoidArm arm : HumanoidArm.values()) {
			frame = apply(frame, arm, get(frame.animationName(), arm));
		}
		return frame;
	}

	public static GeckoPlayerAnimations.PoseFrame apply(
		GeckoPlayerAnimations.PoseFrame frame,
		HumanoidArm arm,
		Adjustment adjustment) {
		if (family(frame.animationName()) == null || adjustment.equals(Adjustment.ZERO)) {
			return frame;
		}
		var prefix = arm == HumanoidArm.RIGHT ? "right_" : "left_";
		// Works on copies so the incoming frame is unchanged, and offsets only the arm and sleeve
		// on the chosen side. A bone joins the rotation set only when some rotation component is
		// non-zero, so a pure position offset leaves that set as it was.
		Map<String, GeckoPlayerAnimations.Pose> bones = new HashMap<>(frame.bones());
		Set<String> rotationBones = new HashSet<>(frame.rotationBones());
		for (String name : new String[]{prefix + "arm", prefix + "sleeve"}) {
			var pose = frame.pose(name);
			bones.put(name, new GeckoPlayerAnimations.Pose(
				pose.rotX() + adjustment.rotX(),
				pose.rotY() + adjustment.rotY(),
				pose.rotZ() + adjustment.rotZ(),
				pose.x() + adjustment.x(),
				pose.y() + adjustment.y(),
				pose.z() + adjustment.z()));
			if (adjustment.rotX() != 0F || adjustment.rotY() != 0F || adjustment.rotZ() != 0F) {
				rotationBones.add(name);
			}
		}
		return new GeckoPlayerAnimations.PoseFrame(Map.copyOf(bones), Set.copyOf(rotationBones), frame.animationName());
	}

	private static String key(String family, HumanoidArm arm) {
		return family + '.' + arm.name().toLowerCase(Locale.ROOT);
	}

	private static float number(UnmodifiableConfig config, String path) {
		var value = config.get(path);
		return value instanceof Number number ? number.floatValue() : 0F;
	}

	public record Adjustment(float x, float y, float z, float rotX, float rotY, float rotZ) {
		/**
		 * Positions are clamped to plus or minus 2, and rotations to plus or minus 20 degrees in
		 * radians, about 0.349.
		 */
		public static final float POSITION_LIMIT = 2F;
		public static final float ROTATION_LIMIT = (float) Math.toRadians(20D);
		public static final Adjustment ZERO = new Adjustment(0F, 0F, 0F, 0F, 0F, 0F);

		public Adjustment {
			x = bound(x, POSITION_LIMIT);
			y = bound(y, POSITION_LIMIT);
			z = bound(z, POSITION_LIMIT);
			rotX = bound(rotX, ROTATION_LIMIT);
			rotY = bound(rotY, ROTATION_LIMIT);
			rotZ = bound(rotZ, ROTATION_LIMIT);
		}

		public float value(int axis, boolean rotation) {
			return switch (axis) {
				case 0 -> rotation ? rotX : x;
				case 1 -> rotation ? rotY : y;
				default -> rotation ? rotZ : z;
			};
		}

		/**
		 * Returns a copy with one component replaced. For example, with(1, true, 0.5F) changes
		 * only rotY, clamped to about 0.349. An axis outside 0 to 2 changes nothing here, though
		 * value reads z for it.
		 */
		public Adjustment with(int axis, boolean rotation, float value) {
			return new Adjustment(
				rotation || axis != 0 ? x : value,
				rotation || axis != 1 ? y : value,
				rotation || axis != 2 ? z : value,
				rotation && axis == 0 ? value : rotX,
				rotation && axis == 1 ? value : rotY,
				rotation && axis == 2 ? value : rotZ);
		}

		private static float bound(float value, float limit) {
			// NaN or infinite input becomes 0. Otherwise 3.5 with limit 2 gives 2, and -5 gives
			// -2.
			return Float.isFinite(value) ? Math.max(-limit, Math.min(limit, value)) : 0F;
		}
	}
}
