/*
 * Declares the mod's sound events on a deferred register under the "celestemod" namespace. The
 * holders become resolvable only after register(IEventBus) attaches the register to the mod event
 * bus. Every event is created as variable-range with an id equal to its registry name, so sound
 * assets must define entries with matching names.
 */
package com.melnomex.celestemod.sounds;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
    /**
     * The holders below are created when the class initializes, but their suppliers run only when
     * the registry fires its event.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT,
            "celestemod");

    /**
     * Written out inline, it yields the same event the private register helper would build for
     * "grenade_explosion".
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> GRENADE_EXPLOSION = SOUND_EVENTS.register(
            "grenade_explosion",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("celestemod", "grenade_explosion")));

    public static final DeferredHolder<SoundEvent, SoundEvent> RED_RYDER = SOUND_EVENTS.register(
            "red_ryder",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("celestemod", "red_ryder")));

    public static final DeferredHolder<SoundEvent, SoundEvent> WEAPON_PARRY = register("weapon_parry");

    public static final DeferredHolder<SoundEvent, SoundEvent> NORMAL_PARRY = register("normal_parry");

    public static final DeferredHolder<SoundEvent, SoundEvent> KICK_COMBO = register("kick_combo");

    public static final DeferredHolder<SoundEvent, SoundEvent> LETHAL_PARRY = register("lethal_parry");
    public static final DeferredHolder<SoundEvent, SoundEvent> PARRY_FIST_READY = register("parry_fist_ready");

    public static final DeferredHolder<SoundEvent, SoundEvent> PARRY_WEAPON_READY = register("parry_weapon_ready");

    public static final DeferredHolder<SoundEvent, SoundEvent> PARRY_ROLL = register("parry_roll");

    public static final DeferredHolder<SoundEvent, SoundEvent> COOLDOWN_CHARGE_FINISH = register("cooldown_charge_finish");

    /**
     * The dot stays in the path, giving the id celestemod:music.meteorite.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> METEORITE_MUSIC = register("music.meteorite");

    private ModSounds() {}

    /**
     * Call this once during mod construction; until it runs, none of the holders in this class are
     * bound.
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }

    /**
     * The supplier captures name, so the registry name and the sound id always match.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name,
                () -> SoundEvent.createVariableRangeEvent(
                        ResourceLocation.fromNamespaceAndPath("celestemod", name)));
    }
}
