// Stand-in for NeoForge's PayloadRegistrar (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.network.registration;

public class PayloadRegistrar {
}
