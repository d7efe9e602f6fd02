// Stand-in for NeoForge's ProjectileImpactEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity;

public class ProjectileImpactEvent {
}
