// Stand-in for NeoForge's IClientMobEffectExtensions (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.extensions.common;

public class IClientMobEffectExtensions {
}
