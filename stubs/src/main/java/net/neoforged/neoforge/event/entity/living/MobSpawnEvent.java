// Stand-in for NeoForge's MobSpawnEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.living;

public class MobSpawnEvent {
    public static class PositionCheck {
        public static class Result {
        }
    }
    public static class SpawnPlacementCheck {
        public static class Result {
        }
    }
}
