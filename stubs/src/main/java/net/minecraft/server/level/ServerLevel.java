// Stand-in for Minecraft's ServerLevel (not served by a registry): only what celestemod uses.
package net.minecraft.server.level;

public class ServerLevel {
}
