// Stand-in for Minecraft's EntityDataSerializers (not served by a registry): only what celestemod uses.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
}
