// Stand-in for NeoForge's ScreenEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class ScreenEvent {
    public static class Init {
        public static class Post<T, U> {
        }
    }
    public static class Render {
        public static class Post<T, U> {
        }
    }
    public static class RenderInventoryMobEffects {
    }
}
