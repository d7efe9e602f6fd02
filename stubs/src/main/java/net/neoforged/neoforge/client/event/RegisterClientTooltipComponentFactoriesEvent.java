// Stand-in for NeoForge's RegisterClientTooltipComponentFactoriesEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class RegisterClientTooltipComponentFactoriesEvent {
}
