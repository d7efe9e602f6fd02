// Stand-in for Minecraft's Biome (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;

/**
 * Holds only climate and spawn settings; getModifiedClimateSettings returns them unmodified,
 * whereas NeoForge returns the values after biome modifiers apply.
 */
public class Biome {
    public static final Codec<HolderSet<Biome>> LIST_CODEC = RegistryCodecs.homogeneousList(Registries.BIOME);

    private final ClimateSettings climateSettings;
    private final MobSpawnSettings mobSettings;

    public Biome(ClimateSettings climateSettings, MobSpawnSettings mobSettings) {
        this.climateSettings = climateSettings;
        this.mobSettings = mobSettings;
    }

    public ClimateSettings getModifiedClimateSettings() {
        return climateSettings;
    }

    public float getBaseTemperature() {
        return climateSettings.temperature();
    }

    public boolean hasPrecipitation() {
        return climateSettings.hasPrecipitation();
    }

    public MobSpawnSettings getMobSettings() {
        return mobSettings;
    }

    public record ClimateSettings(boolean hasPrecipitation, float temperature, float downfall) {
    }
}
