// Stand-in for Minecraft's Direction (not served by a registry): only what celestemod uses.
package net.minecraft.core;

public class Direction {
    public static class Plane {
    }
}
