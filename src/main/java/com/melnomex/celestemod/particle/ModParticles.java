/*
 * Registers the mod's particle types under the celestemod namespace through a NeoForge
 * DeferredRegister. Most entries are SimpleParticleType instances that carry no extra data.
 * COLORED_TRAIL instead carries ColoredTrailOptions and supplies that type's codecs so its data
 * can be serialised and sent over the network. The fields only hold deferred handles: nothing
 * enters the game registry until register(IEventBus) attaches PARTICLES to an event bus.
 */
package com.melnomex.celestemod.particle;

import com.melnomex.celestemod.mechanics.visual.ColoredTrailOptions;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModParticles {

    /**
     * This must stay the first field, because static initialisers run top to bottom and every
     * register(String) call below reads PARTICLES; moved lower, it would still be null at that
     * point.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "celestemod");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> AMETHYST_SPELL =
            register("amethyst_spell");

    /**
     * Uses an anonymous ParticleType subclass because the particle carries ColoredTrailOptions
     * data; the true argument is the same limiter-override flag that register(String) passes to
     * SimpleParticleType.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColoredTrailOptions>> COLORED_TRAIL =
            PARTICLES.register("colored_trail", () -> new ParticleType<ColoredTrailOptions>(true) {
                // The MapCodec handles ColoredTrailOptions in map-based serialisation, such as
                // particle arguments given as data.
                @Override
                public MapCodec<ColoredTrailOptions> codec() {
                    return ColoredTrailOptions.CODEC;
                }

                // The StreamCodec writes and reads ColoredTrailOptions on the network buffer when
                // the particle is sent between server and client.
                @Override
                public StreamCodec<RegistryFriendlyByteBuf, ColoredTrailOptions> streamCodec() {
                    return ColoredTrailOptions.STREAM_CODEC;
                }
            });

    /**
     * Each of these plain entries goes through register(String), so the id string becomes the path
     * of celestemod:<id>.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> WATER_DROPLET =
            register("water_droplet");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> WATER_POP =
            register("water_pop");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ICE_SHARD =
            register("ice_shard");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FROST_MIST =
            register("frost_mist");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLOOD_DROP =
            register("blood_drop");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SKULL_EMBER =
            register("skull_ember");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SKULL_SMOKE =
            register("skull_smoke");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> DEMON_SCYTHE_FRAGMENT =
            register("demon_scythe_fragment");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TOPAZ_SPELL =
            register("topaz_spell");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SAPPHIRE_SPELL =
            register("sapphire_spell");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> EMERALD_SPELL =
            register("emerald_spell");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> RUBY_SPELL =
            register("ruby_spell");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> DIAMOND_SPELL =
            register("diamond_spell");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> AMBER_SPELL =
            register("amber_spell");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> THUNDER_ZAPPER_SPELL =
            register("thunder_zapper_spell");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TEMPORAL_SPARK =
            register("temporal_spark");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TEMPORAL_RING =
            register("temporal_ring");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TEMPORAL_BURST =
            register("temporal_burst");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TEMPORAL_PULSE =
            register("temporal_pulse");

    // ─── FIREARMS VFX ─────────────────────────────────────────────────────────

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MUZZLE_FLASH =
            register("muzzle_flash");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FIREARM_SMOKE =
            register("firearm_smoke");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FIREARM_SPARK =
            register("firearm_spark");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FIREARM_LASER_TRAIL =
            register("firearm_laser_trail");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BRASS_CASING =
            register("brass_casing");

    // ─── STELLAR VFX ─────────────────────────────────────────────────────────
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> STELLAR_RAINBOW =
            register("stellar_rainbow");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> STELLAR_TRAIL =
            register("stellar_trail");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> STELLAR_SPARK =
            register("stellar_spark");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> STELLAR_BURST =
            register("stellar_burst");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> STELLAR_CIRCLE =
            register("stellar_circle");

    // ─── PARRY VFX ───────────────────────────────────────────────────────────
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PARRY_SPARK_HEAVY =
            register("parry_spark_heavy");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PARRY_SPARK_LIGHT =
            register("parry_spark_light");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PARRY_IMPACT =
            register("parry_impact");

    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private ModParticles() {
    }

    /**
     * Call this once with the mod event bus during mod setup; until then the DeferredHolder fields
     * above are bound to no registered particle type.
     */
    public static void register(IEventBus bus) {
        PARTICLES.register(bus);
    }

    /**
     * Overloads the public register by parameter type. The supplier is not run here; it runs when
     * the registry event fires and creates a new SimpleParticleType(true) for the id then.
     */
    private static DeferredHolder<ParticleType<?>, SimpleParticleType> register(String id) {
        return PARTICLES.register(id, () -> new SimpleParticleType(true));
    }
}
