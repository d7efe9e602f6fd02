// Stand-in for Minecraft's EntityHitResult (not served by a registry): only what celestemod uses.
package net.minecraft.world.phys;

public class EntityHitResult {
}
