// Stand-in for NeoForge's RegisterClientExtensionsEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    private final Map<MobEffect, IClientMobEffectExtensions> mobEffects;

    public RegisterClientExtensionsEvent(Map<MobEffect, IClientMobEffectExtensions> mobEffects) {
        this.mobEffects = mobEffects;
    }

    @SafeVarargs
    public final void registerMobEffect(IClientMobEffectExtensions extensions, Holder<MobEffect>... mobEffects) {
        for (Holder<MobEffect> effect : mobEffects) {
            // Registering one effect twice overwrites silently here; NeoForge throws instead.
            this.mobEffects.put(effect.value(), extensions);
        }
    }
}
