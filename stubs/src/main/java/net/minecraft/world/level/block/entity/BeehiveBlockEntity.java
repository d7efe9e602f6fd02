// Stand-in for Minecraft's BeehiveBlockEntity (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block.entity;

public class BeehiveBlockEntity {
    public static class BeeReleaseStatus {
    }
}
