// Stand-in for NeoForge's EntityAttributeCreationEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity;

public class EntityAttributeCreationEvent {
}
