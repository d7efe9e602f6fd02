// Stand-in for NeoForge's LivingDamageEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.living;

public class LivingDamageEvent {
    public static class Post<T, U> {
    }
    public static class Pre {
    }
}
