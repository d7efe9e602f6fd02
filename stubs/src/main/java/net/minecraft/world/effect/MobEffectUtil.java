// Stand-in for Minecraft's MobEffectUtil (not served by a registry): only what celestemod uses.
package net.minecraft.world.effect;

public class MobEffectUtil {
}
