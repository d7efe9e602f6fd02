/*
 * Builds a read-only report of why an entity type could or could not spawn at one loaded block
 * position. inspect first rejects unusable positions, then appends checks in a fixed order: world
 * border and the mob-spawning gamerule for every type; difficulty, variants and allowlist for
 * monsters; biome pool weight; habitat checks for custom slimes, pinky slime and the undead miner;
 * ground for slimes and zombies; and light for zombies. The add helper turns a boolean into PASS
 * or BLOCKED, while checks added directly are PARTIAL. Each check carries a translatable detail,
 * and the report also holds raw context such as biome, tags, time, light, heights and nearby lava.
 */
package com.melnomex.celestemod.mechanics.spawn;

import com.melnomex.celestemod.mechanics.mobs.SlimeProfile;
import com.melnomex.celestemod.mechanics.mobs.SlimeSpawnHabitats;
import com.melnomex.celestemod.mechanics.mobs.WorldProgressionData;
import com.melnomex.celestemod.mechanics.mobs.ZombieProfile;
import com.melnomex.celestemod.mechanics.progression.WorldEvent;
import com.melnomex.celestemod.world.BiomeHabitats;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.Heightmap;

/** Server-only read model for diagnosing one concrete spawn position. */
public final class SpawnDiagnostics {
    private SpawnDiagnostics() {
    }

    /**
     * Outcome of a single check; result() derives the report-wide value from these.
     */
    public enum Status {
        PASS,
        BLOCKED,
        PARTIAL;

        /**
         * Locale.ROOT keeps lowercasing independent of the server locale, so BLOCKED always maps
         * to "command.celestemod.spawn_check.blocked".
         */
        public String translationKey() {
            return "command.celestemod.spawn_check." + name().toLowerCase(Locale.ROOT);
        }
    }

    public record Check(String name, Status status, Component detail) {
    }

    public record Report(String biomeId, List<String> biomeTags, long time, int blockLight, int skyLight,
            int surfaceHeight, int seaLevel, boolean naturalDimension, boolean surface,
            Optional<Boolean> nearbyLava, List<Check> checks) {
        /**
         * Both lists are copied into unmodifiable lists, so callers can keep editing their own
         * list without affecting the report; List.copyOf also throws on a null list or null
         * element.
         */
        public Report {
            biomeTags = List.copyOf(biomeTags);
            checks = List.copyOf(checks);
        }

        /**
         * Any BLOCKED check makes the whole report BLOCKED; otherwise the result is PARTIAL.
         */
        public Status result() {
            return checks.stream().anyMatch(check -> check.status() == Status.BLOCKED)
                    ? Status.BLOCKED
                    : Status.PARTIAL;
        }
    }

    public static Report inspect(EntityType<?> type, ResourceLocation id, ServerLevel level, BlockPos pos,
            WorldProgressionData.Stage stage, WorldEvent event, boolean variantsEnabled) {
        // Later reads of biome, light, blocks and heightmap rely on the position being in range
        // and in a loaded chunk, so anything else throws IllegalArgumentException instead of
        // producing a report.
        if (level.isOutsideBuildHeight(pos) || !level.hasChunkAt(pos)) {
            throw new IllegalArgumentException("Spawn diagnostics require a loaded source position within build height");
        }
        Holder<Biome> biome = level.getBiome(pos);
        List<Check> checks = new ArrayList<>();
        boolean monster = type.getCategory() == MobCategory.MONSTER;
        boolean celeste = "celestemod".equals(id.getNamespace());
        Optional<SlimeProfile> slime = celeste ? SlimeProfile.byId(id.getPath()) : Optional.empty();
        Optional<ZombieProfile> zombie = celeste
                ? ZombieProfile.byId(id.getPath()).filter(ZombieProfile::custom)
                : Optional.empty();
        boolean pinky = celeste && id.getPath().equals("pinky_slime");
        // orElse(null) makes this false when there is no custom zombie profile.
        boolean miner = zombie.orElse(null) == ZombieProfile.UNDEAD_MINER;
        boolean standardZombie = id.equals(ResourceLocation.withDefaultNamespace("zombie"));

        add(checks, "world_border", level.getWorldBorder().isWithinBounds(pos), "world_border.detail");
        add(checks, "gamerule",
                level.getGameRules().getBoolean(GameRules.RULE_DOMOBSPAWNING), "gamerule.detail");

        if (monster) {
            add(checks, "difficulty", level.getDifficulty() != Difficulty.PEACEFUL, "difficulty.detail");
            if (celeste) {
                add(checks, "variants", variantsEnabled, "variants.detail");
            }
            // An active world event replaces the progression stage: its allowlist is checked by
            // entity type, the stage's by full id string, and the detail names whichever id was
            // used.
            boolean allowed = event.isActive()
                    ? MonsterSpawnRules.isAllowed(event, type)
                    : MonsterSpawnRules.isAllowed(stage, id.toString());
            add(checks, "allowlist", allowed, "allowlist.detail",
                    event.isActive() ? event.id() : stage.id());
        }

        // Only entries of the entity's own category whose type is this exact EntityType count; for
        // example, two entries weighing 100 and 5 give 105, and 0 means the biome never offers
        // this mob.
        List<MobSpawnSettings.SpawnerData> entries = biome.value().getMobSettings()
                .getMobs(type.getCategory()).unwrap().stream()
                .filter(entry -> entry.type == type)
                .toList();
        int weight = entries.stream().mapToInt(entry -> entry.getWeight().asInt()).sum();
        add(checks, "biome_pool", weight > 0, "biome_pool.detail", weight);

        // Lava is only looked up when every chunk in the 9×5×9 box around the position is loaded;
        // otherwise nearbyLava stays empty rather than reporting false.
        boolean lavaAreaLoaded = level.hasChunksAt(pos.offset(-4, -2, -4), pos.offset(4, 2, 4));
        Optional<Boolean> nearbyLava = lavaAreaLoaded
                ? Optional.of(SlimeSpawnHabitats.isNearLava(level, pos))
                : Optional.empty();
        boolean natural = level.dimensionType().natural();
        boolean surface = SlimeSpawnHabitats.isNaturalSurface(level, pos);

        if (slime.isPresent()) {
            SlimeProfile profile = slime.get();
            // A lava slime outside nether-tagged biomes with an unloaded lava area cannot be
            // judged, so its habitat is PARTIAL instead of BLOCKED.
            if (profile == SlimeProfile.LAVA && !lavaAreaLoaded && !biome.is(BiomeTags.IS_NETHER)) {
                checks.add(new Check("habitat", Status.PARTIAL, text("unloaded_lava")));
            } else {
                // The slime-rain flag is passed through so the habitat rule can account for that
                // event; the detail key is chosen per profile id.
                add(checks, "habitat", SlimeSpawnHabitats.canSpawn(profile, level, pos,
                        event == WorldEvent.SLIME_RAIN), "habitat." + profile.id());
            }
        } else if (pinky) {
            add(checks, "habitat", SlimeSpawnHabitats.canSpawnPinky(level, pos), "habitat.pinky_slime");
        } else if (miner) {
            add(checks, "habitat", BiomeHabitats.isNaturalUnderground(level, pos), "habitat.undead_miner");
        }

        // Every custom zombie, including the miner, and the vanilla zombie get the ground check;
        // the block below is bounds- and load-checked before getBlockState is read.
        if (slime.isPresent() || pinky || zombie.isPresent() || standardZombie) {
            BlockPos below = pos.below();
            boolean ground = !level.isOutsideBuildHeight(below) && level.hasChunkAt(below)
                    && level.getBlockState(below).isValidSpawn(level, below, type);
            add(checks, "ground", ground, "ground.detail");
        }

        // A limit of 15 or more passes at any block light; otherwise block light must not exceed
        // it, so a limit of 0 needs complete block darkness.
        if ((zombie.isPresent() && !miner) || standardZombie) {
            int limit = level.dimensionType().monsterSpawnBlockLightLimit();
            add(checks, "block_light", limit >= 15 || level.getBrightness(LightLayer.BLOCK, pos) <= limit,
                    "block_light.detail", limit);
            checks.add(new Check("random_light", Status.PARTIAL,
                    text("random_light.detail")));
        } else if (slime.isEmpty() && !pinky && !miner) {
            // Any mob not covered above, except the miner, gets a PARTIAL placeholder instead of
            // species-specific rules.
            checks.add(new Check("mob_rules", Status.PARTIAL, text("mob_rules.detail")));
        }

        // Biomes without a registry key are shown as "<unregistered>".
        String biomeId = biome.unwrapKey().map(key -> key.location().toString()).orElse("<unregistered>");
        // Only slime-habitat and ":is_" tags are kept, sorted so the listing is stable between
        // runs.
        List<String> tags = biome.tags()
                .map(tag -> tag.location().toString())
                .filter(tag -> tag.contains("slime_habitats/") || tag.contains(":is_"))
                .sorted()
                .toList();
        // floorMod keeps the time of day within 0 to 23999 even for negative day time; 30000
        // becomes 6000.
        return new Report(biomeId, tags, Math.floorMod(level.getDayTime(), 24_000L),
                level.getBrightness(LightLayer.BLOCK, pos), level.getBrightness(LightLayer.SKY, pos),
                level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ()),
                level.getSeaLevel(), natural, surface, nearbyLava, checks);
    }

    /**
     * Every boolean check goes through here, so PASS or BLOCKED is the only possible outcome; the
     * arguments fill the translated detail.
     */
    private static void add(List<Check> checks, String name, boolean passes, String detail, Object... arguments) {
        checks.add(new Check(name, passes ? Status.PASS : Status.BLOCKED, text(detail, arguments)));
    }

    private static Component text(String name, Object... arguments) {
        return Component.translatable("command.celestemod.spawn_check." + name, arguments);
    }
}
