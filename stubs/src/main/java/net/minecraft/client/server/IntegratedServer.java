// Stand-in for Minecraft's IntegratedServer (not served by a registry): only what celestemod uses.
package net.minecraft.client.server;

public class IntegratedServer {
}
