// Stand-in for NeoForge's ModifiableBiomeInfo (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.common.world;

public class ModifiableBiomeInfo {
    public static final class BiomeInfo {
        private BiomeInfo() {
        }

        public static class Builder {
            private final MobSpawnSettingsBuilder mobSpawnSettings;
            private final BiomeGenerationSettingsBuilder generationSettings;

            public Builder(MobSpawnSettingsBuilder mobSpawnSettings, BiomeGenerationSettingsBuilder generationSettings) {
                this.mobSpawnSettings = mobSpawnSettings;
                this.generationSettings = generationSettings;
            }

            public MobSpawnSettingsBuilder getMobSpawnSettings() {
                return mobSpawnSettings;
            }

            public BiomeGenerationSettingsBuilder getGenerationSettings() {
                return generationSettings;
            }
        }
    }
}
