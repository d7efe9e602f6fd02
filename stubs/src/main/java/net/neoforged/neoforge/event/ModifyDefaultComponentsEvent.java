// Stand-in for NeoForge's ModifyDefaultComponentsEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event;

public class ModifyDefaultComponentsEvent {
}
