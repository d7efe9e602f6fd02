// Stand-in for Minecraft's MinecraftServer (not served by a registry): only what celestemod uses.
package net.minecraft.server;

public class MinecraftServer {
}
