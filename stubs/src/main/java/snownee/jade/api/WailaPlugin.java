// Stand-in for Jade's WailaPlugin (not served by a registry): only what celestemod uses.
package snownee.jade.api;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface WailaPlugin {
}
