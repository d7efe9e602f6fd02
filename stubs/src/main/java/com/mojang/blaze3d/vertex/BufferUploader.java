// Stand-in for Minecraft's (Blaze3D) BufferUploader (not served by a registry): only what celestemod uses.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static void drawWithShader(MeshData mesh) {
    }
}
