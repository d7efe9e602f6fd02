// Stand-in for Minecraft's Frustum (not served by a registry): only what celestemod uses; everything is in view.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    public boolean isVisible(AABB box) {
        return true;
    }
}
