// Stand-in for Minecraft's ClientLevel (not served by a registry): only what celestemod uses.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
