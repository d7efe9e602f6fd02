/*
 * Client-side receiver for projectile impact payloads. It checks each payload against the current
 * client level and passes the accepted ones to ProjectileVisuals.impact.
 */
package com.melnomex.celestemod.client;

import com.melnomex.celestemod.mechanics.visual.ProjectileVisuals;
import com.melnomex.celestemod.network.ProjectileImpactPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public final class ProjectileImpactClient {
    private ProjectileImpactClient() {
    }

    public static void receive(ProjectileImpactPayload payload) {
        ClientLevel level = Minecraft.getInstance().level;
        // Impacts in any other dimension are dropped, as are invalid payloads.
        if (level == null || !payload.isValid() || !level.dimension().location().equals(payload.dimension())) return;
        // Reached only when a level is loaded, so the visuals always get a non-null level.
        ProjectileVisuals.impact(level, payload);
    }
}
