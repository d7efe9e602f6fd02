// Stand-in for NeoForge's EntityJoinLevelEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity;

public class EntityJoinLevelEvent {
}
