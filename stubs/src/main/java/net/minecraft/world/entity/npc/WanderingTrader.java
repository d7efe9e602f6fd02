// Stand-in for Minecraft's WanderingTrader (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.npc;

public class WanderingTrader {
}
