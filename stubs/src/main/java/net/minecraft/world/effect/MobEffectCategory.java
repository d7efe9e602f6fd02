// Stand-in for Minecraft's MobEffectCategory (not served by a registry): only what celestemod uses.
package net.minecraft.world.effect;

public class MobEffectCategory {
}
