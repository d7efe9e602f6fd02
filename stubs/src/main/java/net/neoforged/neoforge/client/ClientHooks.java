// Stand-in for NeoForge's ClientHooks (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client;

public class ClientHooks {
}
