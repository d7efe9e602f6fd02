// Stand-in for Minecraft's PushReaction (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL,
    DESTROY,
    BLOCK,
    IGNORE,
    PUSH_ONLY
}
