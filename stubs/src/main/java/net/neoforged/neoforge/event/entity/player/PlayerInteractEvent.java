// Stand-in for NeoForge's PlayerInteractEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.player;

public class PlayerInteractEvent {
    public static class EntityInteract {
    }
    public static class EntityInteractSpecific {
    }
    public static class LeftClickBlock {
        public static class Action {
        }
    }
    public static class LeftClickEmpty {
    }
    public static class RightClickBlock {
    }
    public static class RightClickItem {
    }
}
