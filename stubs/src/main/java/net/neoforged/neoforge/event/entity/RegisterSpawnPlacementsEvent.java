// Stand-in for NeoForge's RegisterSpawnPlacementsEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity;

public class RegisterSpawnPlacementsEvent {
    public static class Operation {
    }
}
