/*
 * Resets the electrical spark render state at the start of each frame and again after particles
 * are rendered, and sets each frame's vertex budget from the particle quality and the vanilla
 * particle option. Client particle effects are cleared when the client's current level unloads.
 */
package com.melnomex.celestemod.client.events;

import com.melnomex.celestemod.client.ClientParticleEffects;
import com.melnomex.celestemod.client.particle.ElectricalSparkParticle;
import com.melnomex.celestemod.client.particle.ParticleSettings;
import com.melnomex.celestemod.client.particle.VisualVertexBudget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public final class VisualBudgetEvents {
    private VisualBudgetEvents() {
    }

    @SubscribeEvent
    public static void onFrame(RenderFrameEvent.Pre event) {
        // Reset the spark render state and scale the frame's vertex budget by the particle setting.
        ElectricalSparkParticle.restoreRenderState();
        ParticleStatus density = Minecraft.getInstance().options.particles().get();
        int maximum = ParticleSettings.quality().verticesPerFrame;
        // Integer division rounds down, so a maximum of 4000 gives 2000 for DECREASED and 1000 for
        // MINIMAL, while a maximum of 6 gives 3 and 1.
        int decreasedBudget = maximum / 2;
        int minimalBudget = maximum / 4;
        VisualVertexBudget.beginFrame(density == ParticleStatus.MINIMAL
                ? minimalBudget
                : density == ParticleStatus.DECREASED ? decreasedBudget : maximum);
    }

    @SubscribeEvent
    public static void afterParticles(RenderLevelStageEvent event) {
        // This event fires for every render stage, and only the stage after particles resets the
        // spark state.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            ElectricalSparkParticle.restoreRenderState();
        }
    }

    @SubscribeEvent
    public static void onUnload(LevelEvent.Unload event) {
        // Only the level the client is showing clears the effects; unloads of any other level
        // leave them in place.
        if (event.getLevel() == Minecraft.getInstance().level) {
            ClientParticleEffects.clear();
        }
    }
}
