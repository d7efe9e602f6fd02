// Stand-in for Minecraft's (Blaze3D) MeshData (not served by a registry): the type BufferBuilder.buildOrThrow returns.
package com.mojang.blaze3d.vertex;

public class MeshData {
    private final int vertexCount;

    MeshData(int vertexCount) {
        this.vertexCount = vertexCount;
    }

    public int vertexCount() {
        return vertexCount;
    }
}
