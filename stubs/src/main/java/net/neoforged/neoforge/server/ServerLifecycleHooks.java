// Stand-in for NeoForge's ServerLifecycleHooks (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.server;

public class ServerLifecycleHooks {
}
