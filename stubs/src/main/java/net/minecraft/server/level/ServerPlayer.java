// Stand-in for Minecraft's ServerPlayer (not served by a registry): only what celestemod uses.
package net.minecraft.server.level;

public class ServerPlayer {
}
