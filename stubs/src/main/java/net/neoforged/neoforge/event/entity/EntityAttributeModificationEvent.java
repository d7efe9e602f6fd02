// Stand-in for NeoForge's EntityAttributeModificationEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity;

public class EntityAttributeModificationEvent {
}
