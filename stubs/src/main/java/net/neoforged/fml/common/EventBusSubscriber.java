// Stand-in for FML's EventBusSubscriber (not served by a registry): only what celestemod uses.
package net.neoforged.fml.common;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface EventBusSubscriber {
    public static class Bus {
    }
}
