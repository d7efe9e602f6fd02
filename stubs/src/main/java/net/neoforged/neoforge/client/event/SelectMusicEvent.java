// Stand-in for NeoForge's SelectMusicEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class SelectMusicEvent {
}
