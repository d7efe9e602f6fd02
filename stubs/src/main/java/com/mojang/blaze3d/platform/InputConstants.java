// Stand-in for Minecraft's (Blaze3D) InputConstants (not served by a registry): only what celestemod uses.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static class Type<T> {
    }
}
