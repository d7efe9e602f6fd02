// Stand-in for Minecraft's FeatureFlags (not served by a registry): only what celestemod uses.
package net.minecraft.world.flag;

public class FeatureFlags {
}
