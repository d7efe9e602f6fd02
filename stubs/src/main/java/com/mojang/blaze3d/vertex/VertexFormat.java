// Stand-in for Minecraft's (Blaze3D) VertexFormat (not served by a registry): only what celestemod uses.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        QUADS
    }
}
