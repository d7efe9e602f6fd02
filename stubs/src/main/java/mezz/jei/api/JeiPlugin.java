// Stand-in for JEI's JeiPlugin (not served by a registry): only what celestemod uses.
package mezz.jei.api;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface JeiPlugin {
}
