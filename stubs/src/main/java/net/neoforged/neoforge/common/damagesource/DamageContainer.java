// Stand-in for NeoForge's DamageContainer (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.common.damagesource;

public class DamageContainer {
    public static class Reduction {
    }
}
