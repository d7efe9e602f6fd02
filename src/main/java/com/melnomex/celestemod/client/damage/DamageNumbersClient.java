/*
 * Collects damage-number payloads into one shared buffer, ages them each client tick and draws
 * them as camera-facing text once per frame. receive, the tick handler and the render handler each
 * call updateLevel with the current client level first, so a level change empties the buffer
 * before anything reads or writes it, and the unload handler does the same when the tracked level
 * goes away. Payloads for another dimension are dropped on receipt, and turning the config option
 * off stops intake and clears the buffer on the next tick.
 */
package com.melnomex.celestemod.client.damage;

import com.melnomex.celestemod.config.ClientConfig;
import com.melnomex.celestemod.network.DamageNumberPayload;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

/** Receiver, ticker, camera-facing renderer and level-unload cleanup for damage numbers. */
@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public final class DamageNumbersClient {
    private static final DamageNumberBuffer BUFFER = new DamageNumberBuffer();
    /**
     * Level whose numbers the buffer holds; null before any level is seen and after that level
     * unloads.
     */
    private static net.minecraft.client.multiplayer.ClientLevel ownerLevel;

    private DamageNumbersClient() {}

    /**
     * Compares by reference, so a dimension change or a disconnect (level becoming null) clears
     * the buffer and coordinates from the old level are never drawn in the new one.
     */
    private static void updateLevel(ClientLevel level) {
        if (ownerLevel != level) {
            BUFFER.clear();
            ownerLevel = level;
        }
    }

    public static void receive(DamageNumberPayload payload) {
        Minecraft client = Minecraft.getInstance();
        updateLevel(client.level);
        // updateLevel runs before this null check so that a missing level still empties leftover
        // entries.
        if (client.level == null || !ClientConfig.DAMAGE_NUMBERS.get()) return;
        if (client.level.dimension().location().equals(payload.dimension())) BUFFER.add(payload);
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        updateLevel(Minecraft.getInstance().level);
        if (!ClientConfig.DAMAGE_NUMBERS.get()) {
            BUFFER.clear();
        } else {
            BUFFER.tick();
        }
    }

    // Drop buffered numbers when the level they belong to unloads.
    @SubscribeEvent
    public static void onUnload(LevelEvent.Unload event) {
        // Only an unload of the tracked level resets it; an unload of any other level leaves the
        // buffer alone.
        if (event.getLevel() == ownerLevel) updateLevel(null);
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // The event fires for several stages each frame; drawing only at this one keeps each
        // number from being drawn more than once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft client = Minecraft.getInstance();
        updateLevel(client.level);
        if (client.level == null || !ClientConfig.DAMAGE_NUMBERS.get() || BUFFER.size() == 0) return;

        Camera camera = event.getCamera();
        Vec3 view = camera.getPosition();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = client.renderBuffers().bufferSource();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);

        for (DamageNumberBuffer.Entry entry : BUFFER.entries()) {
            // Offsets from the camera; translating by them places the text at the stored world
            // point.
            double dx = entry.x - view.x;
            double dy = entry.y - view.y;
            double dz = entry.z - view.z;
            // Squared distance against 64 * 64 = 4096 skips numbers farther than 64 blocks without
            // a square root.
            if (dx * dx + dy * dy + dz * dz > 64.0 * 64.0) continue;
            // Example: age 20 with partial tick 0 gives alpha() = (24 - 20) / 8 = 0.5, so 127
            // here.
            int alpha = Math.max(0, Math.min(255, (int) (entry.alpha(partialTick) * 255.0f)));
            // Near-invisible text is skipped; age 23 at partial tick 0.9 gives 0.0125 * 255 = 3.
            if (alpha < 4) continue;
            pose.pushPose();
            pose.translate(dx, dy + entry.rise(partialTick), dz);
            // Applying the camera rotation turns the text to face the viewer.
            pose.mulPose(camera.rotation());
            // Negative y flips the font's downward y axis so glyphs stand upright; 0.025 makes 40
            // font pixels span one block.
            pose.scale(0.025f, -0.025f, 0.025f);
            // Half the text width as the x offset centers it; alpha goes in the top byte of the
            // color, and the background uses a quarter of it.
            client.font.drawInBatch(entry.text, -client.font.width(entry.text) / 2.0f, 0f,
                    (alpha << 24) | 0xffffff, false, pose.last().pose(), buffer,
                    net.minecraft.client.gui.Font.DisplayMode.NORMAL, (alpha / 4) << 24, LightTexture.FULL_BRIGHT);
            pose.popPose();
        }
        // Flushes the batched text so it is drawn at this stage.
        buffer.endBatch();
    }
}
