// Stand-in for Minecraft's TicketType (not served by a registry): only what celestemod uses.
package net.minecraft.server.level;

public class TicketType<T> {
}
