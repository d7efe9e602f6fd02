// Stand-in for Minecraft's DamageType (not served by a registry): only what celestemod uses.
package net.minecraft.world.damagesource;

public class DamageType {
}
