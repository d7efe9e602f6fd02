// Stand-in for Minecraft's DamageTypes (not served by a registry): only what celestemod uses.
package net.minecraft.world.damagesource;

public class DamageTypes {
}
