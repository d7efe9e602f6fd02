// Stand-in for NeoForge's EffectCures (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.common;

public class EffectCures {
    public static final EffectCure MILK = EffectCure.get("milk");
}
