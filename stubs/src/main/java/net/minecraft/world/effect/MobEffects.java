// Stand-in for Minecraft's MobEffects (not served by a registry): only what celestemod uses.
package net.minecraft.world.effect;

public class MobEffects {
}
