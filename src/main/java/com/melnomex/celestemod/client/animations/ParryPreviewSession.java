/*
 * Runs one preview of the parry animations on the local player while a given screen stays open,
 * and keeps it in a static slot. begin replaces any earlier session. frame returns the rig's
 * sampled pose with the unsaved draft applied to the selected arm. Each client tick ends the
 * session once the screen or the captured player or level changes, and otherwise replays the clip
 * when repeating is on. Closing stops the rig and restores the camera mode that was in use when
 * the session began.
 */
package com.melnomex.celestemod.client.animations;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public final class ParryPreviewSession {
	/**
	 * Only one session exists at a time, and isActiveFor treats a closed one as inactive, so frame
	 * then returns null.
	 */
	private static ParryPreviewSession active;

	private final Minecraft minecraft;
	private final AbstractClientPlayer player;
	private final ClientLevel level;
	private final Screen screen;
	private final CameraType originalCamera;
	private final GeckoPlayerAnimations.PreviewRig rig = new GeckoPlayerAnimations.PreviewRig();

	private Clip clip = Clip.WEAPON_READY;
	private InteractionHand hand = InteractionHand.MAIN_HAND;
	private HumanoidArm arm;
	private ParryPoseTuning.Adjustment draft;
	private boolean repeating = true;
	private boolean playing;
	private boolean closed;
	private int nextRepeatTick;

	private ParryPreviewSession(Minecraft minecraft, Screen screen) {
		this.minecraft = minecraft;
		this.player = minecraft.player;
		this.level = minecraft.level;
		this.screen = screen;
		this.originalCamera = minecraft.options.getCameraType();
		this.arm = player.getMainArm();
		this.draft = ParryPoseTuning.get(clip.animation, arm);
	}

	public static ParryPreviewSession begin(Minecraft minecraft, Screen screen) {
		clear();
		if (minecraft.player == null || minecraft.level == null || !minecraft.player.isAlive()) {
			return null;
		}
		active = new ParryPreviewSession(minecraft, screen);
		active.play();
		return active;
	}

	public static boolean isActiveFor(AbstractClientPlayer candidate) {
		return active != null && !active.closed && active.player == candidate;
	}

	static GeckoPlayerAnimations.PoseFrame frame(AbstractClientPlayer candidate, float partialTick) {
		if (!isActiveFor(candidate)) {
			return null;
		}
		var frame = active.rig.sample(candidate, partialTick, active.arm);
		// Only the draft for the selected arm is applied, not the saved offsets for both arms, so
		// edits show before they are saved.
		return ParryPoseTuning.apply(frame, active.arm, active.draft);
	}

	public static void clear() {
		// The slot is emptied before close runs. The session is therefore already gone from frame
		// and isActiveFor while it shuts down, and close's own check on active finds nothing to
		// reset.
		var previous = active;
		active = null;
		if (previous != null) {
			previous.close();
		}
	}

	@SubscribeEvent
	public static void onTick(ClientTickEvent.Post event) {
		if (active == null) {
			return;
		}
		if (!active.isValid() || active.minecraft.screen != active.screen) {
			clear();
			return;
		}
		// Replays only while repeating is on and the clip has not been stopped, once the player's
		// tick count reaches the time that play scheduled.
		if (active.repeating && active.playing && active.player.tickCount >= active.nextRepeatTick) {
			active.play();
		}
	}

	public boolean isValid() {
		return !closed && minecraft.player == player && minecraft.level == level && player.isAlive()
			&& !player.isRemoved();
	}

	public boolean isClosed() {
		return closed;
	}

	public Clip clip() {
		return clip;
	}

	public InteractionHand hand() {
		return hand;
	}

	public HumanoidArm arm() {
		return arm;
	}

	public boolean repeating() {
		return repeating;
	}

	public ParryPoseTuning.Adjustment draft() {
		return draft;
	}

	public void setDraft(ParryPoseTuning.Adjustment adjustment) {
		draft = adjustment;
	}

	public void nextClip() {
		// Clips cycle in declaration order and wrap from FALL back to WEAPON_READY. Changing clip,
		// hand or arm reloads the draft from saved config, which drops unsaved edits.
		clip = Clip.values()[(clip.ordinal() + 1) % Clip.values().length];
		draft = ParryPoseTuning.get(clip.animation, arm);
		play();
	}

	public void toggleHand() {
		hand = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
		// Keeps hand and arm consistent: the main hand maps to the player's main arm and the off
		// hand to the opposite arm. toggleArm derives the hand the same way in reverse.
		arm = hand == InteractionHand.MAIN_HAND ? player.getMainArm() : player.getMainArm().getOpposite();
		draft = ParryPoseTuning.get(clip.animation, arm);
		play();
	}

	public void toggleArm() {
		arm = arm.getOpposite();
		hand = arm == player.getMainArm() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
		draft = ParryPoseTuning.get(clip.animation, arm);
		play();
	}

	public void toggleCamera() {
		minecraft.options.setCameraType(minecraft.options.getCameraType().isFirstPerson()
			? CameraType.THIRD_PERSON_FRONT : CameraType.FIRST_PERSON);
	}

	public boolean firstPerson() {
		return minecraft.options.getCameraType().isFirstPerson();
	}

	public void play() {
		if (closed) {
			return;
		}
		rig.play(player, clip.animation);
		playing = true;
		// Six extra ticks pass after the clip's length before it replays. For example,
		// WEAPON_READY started at tick 100 repeats at 124.
		nextRepeatTick = player.tickCount + clip.durationTicks + 6;
	}

	public void stop() {
		if (closed) {
			return;
		}
		rig.stop(player);
		playing = false;
	}

	public void toggleRepeat() {
		repeating = !repeating;
		// Turning repeat back on after stop restarts the clip at once. Turning it off only stops
		// onTick from replaying it.
		if (repeating && !playing) {
			play();
		}
	}

	public boolean apply() {
		// Writes the draft under the current clip's family and the selected arm. resetDraft only
		// clears the draft and writes nothing to config.
		return ParryPoseTuning.save(clip.animation, arm, draft);
	}

	public void resetDraft() {
		draft = ParryPoseTuning.Adjustment.ZERO;
	}

	public void close() {
		if (closed) {
			return;
		}
		closed = true;
		rig.stop(player);
		minecraft.options.setCameraType(originalCamera);
		if (active == this) {
			active = null;
		}
	}

	public enum Clip {
		/**
		 * Each animation name is one that ParryPoseTuning.family recognises, and each label equals
		 * that family's name. durationTicks sets the replay delay in play.
		 */
		WEAPON_READY("parry_weapon_ready", "weapon_ready", 18),
		FIST_READY("parry_fist_ready", "fist_ready", 13),
		WEAPON_SUCCESS("parry_weapon", "weapon_success", 22),
		FIST_SUCCESS("parry_fist", "fist_success", 13),
		FALL("parry_fall_damage", "fall", 16);

		public final String animation;
		public final String label;
		public final int durationTicks;

		Clip(String animation, String label, int durationTicks) {
			this.animation = animation;
			this.label = label;
			this.durationTicks = durationTicks;
		}
	}

	@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
	public static final class ReloadEvents {
		@SubscribeEvent
		public static void registerReloadListener(RegisterClientReloadListenersEvent event) {
			// On each client resource reload, GeckoPlayerAnimations.clear is handed to the
			// client's executor instead of being called directly.
			event.registerReloadListener((ResourceManagerReloadListener)
				ignored -> Minecraft.getInstance().execute(GeckoPlayerAnimations::clear));
		}
	}
}
