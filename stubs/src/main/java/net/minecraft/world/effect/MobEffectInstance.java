// Stand-in for Minecraft's MobEffectInstance (not served by a registry): only what celestemod uses.
package net.minecraft.world.effect;

public class MobEffectInstance {
}
