// Stand-in for Minecraft's HitResult (not served by a registry): only what celestemod uses.
package net.minecraft.world.phys;

public class HitResult {
    public static class Type<T> {
    }
}
