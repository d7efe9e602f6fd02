// Stand-in for Minecraft's GameEvent (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.gameevent;

public class GameEvent {
}
