// Stand-in for Minecraft's DamageSource (not served by a registry): only what celestemod uses.
package net.minecraft.world.damagesource;

public class DamageSource {
}
