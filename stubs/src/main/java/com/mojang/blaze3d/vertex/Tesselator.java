// Stand-in for Minecraft's (Blaze3D) Tesselator (not served by a registry): only what celestemod uses.
package com.mojang.blaze3d.vertex;

public class Tesselator {
}
