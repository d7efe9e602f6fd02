// Stand-in for Minecraft's (Blaze3D) PoseStack (not served by a registry): only what celestemod uses.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public static class Pose {
    }
}
