package com.melnomex.celestemod.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.config.UnifiedConfig;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.entity.monster.CelesteSlimeEntity;
import com.melnomex.celestemod.mechanics.mobs.WorldProgressionData;
import com.melnomex.celestemod.mechanics.progression.ClientWorldProgression;
import com.melnomex.celestemod.mechanics.progression.WorldEvent;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J32: entity stat config on join and reload, spawn control by stage and event, world progression synced to the client. */
class EntityConfigProgressionTest {
    private final Launcher game = TestHost.game();
    private final ServerLevel level = game.server.overworld();
    private final List<Entity> spawned = new ArrayList<>();

    @AfterEach
    void reset() {
        spawned.forEach(Entity::discard);
        game.runCommand("celeste event stop");
        game.runCommand("celeste progression set pre_hardmode");
        game.player.removeEffect(CelesteEffects.BATTLE_EFFECT);
    }

    private CelesteSlimeEntity slime(double x) {
        CelesteSlimeEntity slime = ModEntities.GREEN_SLIME.get().create(level);
        slime.setPos(x, 64.0D, 10.5D);
        level.addFreshEntity(slime);
        spawned.add(slime);
        return slime;
    }

    private static Path entitiesFile(ServerLevel level) {
        Path world = level.getServer().getWorldPath(LevelResource.ROOT).resolve("serverconfig/celeste/entities.toml");
        return Files.exists(world) ? world : UnifiedConfig.root().resolve("entities.toml");
    }

    @Test
    void statConfigAppliesOnJoinAndReload() throws Exception {
        CelesteSlimeEntity slime = slime(3100.5D);
        // Joining applies the green slime's pre-hardmode profile.
        assertEquals(5.6D, slime.getMaxHealth(), 1.0E-4);
        assertEquals(2.4D, slime.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE), 1.0E-4);

        // An override under the entity id, read from the file by /celeste reload, reaches the loaded slime.
        Path file = entitiesFile(level);
        String original = Files.readString(file, StandardCharsets.UTF_8);
        try {
            Files.writeString(file, original + "\n[entities.\"celestemod:green_slime\"]\nmax_health = 28.0\n", StandardCharsets.UTF_8);
            game.runCommand("celeste reload");
            assertEquals(28.0D, slime.getMaxHealth(), 1.0E-4);
            // The health fraction is kept: a full slime stays full.
            assertEquals(28.0F, slime.getHealth(), 1.0E-3F);
            // A new stage reapplies the loaded mobs' stats: the override still wins for health, damage follows the stage.
            game.runCommand("celeste progression set hardmode");
            assertEquals(28.0D, slime.getMaxHealth(), 1.0E-4);
            assertEquals(17.2D, slime.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE), 1.0E-4);
        } finally {
            Files.writeString(file, original, StandardCharsets.UTF_8);
            game.runCommand("celeste reload");
        }
        game.runCommand("celeste progression set pre_hardmode");
        assertEquals(5.6D, slime.getMaxHealth(), 1.0E-4);
    }

    @Test
    void stageReachesClientOnLoginAndOnChange() {
        // Stored without a sync, the stage reaches the client when the player logs in.
        WorldProgressionData.setStage(game.server, WorldProgressionData.Stage.POST_BOSSES_HARDMODE);
        assertEquals(WorldProgressionData.Stage.PRE_HARDMODE, ClientWorldProgression.stage());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(game.player));
        assertEquals(WorldProgressionData.Stage.POST_BOSSES_HARDMODE, ClientWorldProgression.stage());
        // Setting a stage by command syncs every online player.
        game.runCommand("celeste progression set hardmode");
        assertEquals(WorldProgressionData.Stage.HARDMODE, ClientWorldProgression.stage());
        assertEquals(WorldProgressionData.Stage.HARDMODE, WorldProgression.stage(level));
    }

    @Test
    void naturalSpawnsFollowStageEventAndSpawnRateEffects() {
        BlockPos pos = new BlockPos(3120, 64, 10);
        level.setBlockAndUpdate(pos.below(), Blocks.DIRT.defaultBlockState());
        Holder<Biome> before = level.getBiome(pos);
        MobSpawnSettings zombies = new MobSpawnSettings.Builder()
                .addSpawn(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(EntityType.ZOMBIE, 1, 1, 1)).build();
        level.setBiome(pos, new Holder.Reference<>(null, ResourceKey.create(net.minecraft.core.registries.Registries.BIOME,
                ResourceLocation.withDefaultNamespace("plains")), new Biome(new Biome.ClimateSettings(true, 0.8F, 0.4F), zombies)));
        try {
            // Three group attempts of one zombie each.
            assertEquals(3, spawnCycle(pos));
            // The level tick runs the same cycle in the chunks around the player.
            game.player.teleportTo(pos.getX() + 20.5D, 64.0D, pos.getZ() + 0.5D);
            assertTrue(tickSpawns(pos) > 0);
            // Battle doubles the attempts of the nearest player's spawn cycle.
            game.player.addEffect(new MobEffectInstance(CelesteEffects.BATTLE_EFFECT, 200));
            assertEquals(6, spawnCycle(pos));
            game.player.removeEffect(CelesteEffects.BATTLE_EFFECT);

            // An event's list replaces the stage rules: frost legion has no zombie, christmas has one.
            assertTrue(game.runCommand("celeste event start frost_legion").size() > 0);
            assertEquals(WorldEvent.FROST_LEGION, WorldProgression.activeEvent(level));
            assertEquals(0, spawnCycle(pos));
            assertEquals(0, tickSpawns(pos));
            assertFalse(SpawnPlacements.checkSpawnRules(EntityType.ZOMBIE, level, MobSpawnType.NATURAL, pos, level.getRandom()));
            // Spawns that are not natural are left alone.
            assertTrue(SpawnPlacements.checkSpawnRules(EntityType.ZOMBIE, level, MobSpawnType.SPAWN_EGG, pos, level.getRandom()));
            game.runCommand("celeste event start christmas");
            assertEquals(3, spawnCycle(pos));
            game.runCommand("celeste event stop");

            // A stage whose allowlist leaves the zombie out refuses it.
            var world = UnifiedConfig.mutable("world");
            Object hardmodeRules = world.get("spawn_control.stages.hardmode");
            world.set("spawn_control.stages.hardmode", List.of("minecraft:skeleton"));
            UnifiedConfig.save("world");
            try {
                game.runCommand("celeste progression set hardmode");
                assertEquals(0, spawnCycle(pos));
                assertEquals(0, tickSpawns(pos));
                game.runCommand("celeste progression set pre_hardmode");
                assertEquals(3, spawnCycle(pos));
            } finally {
                UnifiedConfig.mutable("world").set("spawn_control.stages.hardmode", hardmodeRules);
                UnifiedConfig.save("world");
            }
        } finally {
            level.setBiome(pos, before);
        }
    }

    /** One natural spawn cycle at the position; returns the zombies it added (and discards them). */
    private int spawnCycle(BlockPos pos) {
        NaturalSpawner.spawnCategoryForPosition(MobCategory.MONSTER, level, pos);
        return zombiesIn(pos);
    }

    /** Five game ticks; returns the zombies natural spawning added in the position's chunk (and discards them). */
    private int tickSpawns(BlockPos pos) {
        game.tick(5);
        return zombiesIn(pos);
    }

    private int zombiesIn(BlockPos pos) {
        int count = 0;
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof Zombie zombie && zombie.chunkPosition().equals(new ChunkPos(pos))) {
                count++;
                zombie.discard();
            }
        }
        return count;
    }
}
