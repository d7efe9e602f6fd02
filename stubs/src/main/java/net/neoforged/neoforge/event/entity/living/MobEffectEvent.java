// Stand-in for NeoForge's MobEffectEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.living;

public class MobEffectEvent {
    public static class Added {
    }
    public static class Applicable {
        public static class Result {
        }
    }
    public static class Remove {
    }
}
