// Stand-in for Minecraft's (Blaze3D) RenderSystem (not served by a registry): only what celestemod uses.
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
