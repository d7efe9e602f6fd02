// Stand-in for NeoForge's EventHooks (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event;

public class EventHooks {
}
