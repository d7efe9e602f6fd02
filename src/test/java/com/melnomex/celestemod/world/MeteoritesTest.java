/*
 * Checks the mod's meteorite mechanics in the shared game around x 2850, each test at its own z so
 * their blocks stay apart. The tests cover a configured boss kill unlocking meteors, a forced
 * impact carving a crater and recording the site, standing near meteorite ore changing the music
 * and spawning meteor heads, and hot ore setting things on fire until it cools. Blocks are set
 * with fill without neighbour shape updates, and each test clears its blocks, entities and changed
 * config or biomes in finally. tearDown puts the player back at spawn, puts out any fire and
 * restores full health.
 */
package com.melnomex.celestemod.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.blocks.custom.MeteoriteOreBlock;
import com.melnomex.celestemod.config.MeteoriteConfig;
import com.melnomex.celestemod.entity.monster.MeteorHeadEntity;
import com.melnomex.celestemod.events.MeteoriteImpactHandler;
import com.melnomex.celestemod.mechanics.meteor.MeteoriteProgression;
import com.melnomex.celestemod.mechanics.meteor.MeteoriteSiteData;

import host.Launcher;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.Music;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.SelectMusicEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J26: boss kills unlock natural meteors, an impact makes a crater, the meteorite area and hot meteorite. */
class MeteoritesTest {
    private static final int X = 2850;
    private final Launcher game = TestHost.game();
    private final ServerPlayer player = game.player;
    private final ServerLevel level = player.serverLevel();

    @AfterEach
    void tearDown() {
        BlockPos spawn = level.getSharedSpawnPos();
        player.teleportTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        player.clearFire();
        player.setHealth(player.getMaxHealth());
    }

    private void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    // Flags 2 and 16 send changes to clients but skip the neighbour shape updates,
                    // which keeps large fills from changing blocks around them.
                    level.setBlock(new BlockPos(x, y, z), state, 2 | 16);
                }
            }
        }
    }

    private void discardAround(BlockPos center, int radius) {
        // Every non-player entity in the box is removed, including zombies, meteor heads and
        // dropped items.
        level.getEntities((Entity) null, new AABB(center).inflate(radius), entity -> !(entity instanceof ServerPlayer))
                .forEach(Entity::discard);
    }

    @Test
    void bossKillUnlocksNaturalMeteors() {
        // The configured boss list is saved so the finally block can restore it for the other
        // tests.
        List<? extends String> bosses = MeteoriteConfig.BOSSES.get();
        try {
            MeteoriteConfig.BOSSES.set(List.of("minecraft:zombie"));
            assertFalse(MeteoriteProgression.status(level.getServer()).unlocked());
            Zombie boss = EntityType.ZOMBIE.create(level);
            boss.moveTo(X + 0.5, 64, -100.5);
            level.addFreshEntity(boss);
            // Damage from a player attack credits the kill to the test player, which is why one
            // qualified player is counted.
            boss.hurt(level.damageSources().playerAttack(player), 1000.0F);
            assertFalse(boss.isAlive());
            MeteoriteProgression.Status status = MeteoriteProgression.status(level.getServer());
            assertTrue(status.unlocked());
            assertEquals(1, status.qualifiedPlayers());
        } finally {
            MeteoriteConfig.BOSSES.set(bosses);
            discardAround(new BlockPos(X, 64, -100), 8);
        }
        // Once the list is restored, the unlock is gone, so the status depends on the current
        // config.
        assertFalse(MeteoriteProgression.status(level.getServer()).unlocked(), "a zombie is no boss by default");
    }

    @Test
    void impactMakesACraterAndRecordsTheSite() {
        Holder<Biome> before = level.getBiome(new BlockPos(X, 64, 0));
        // A reference holder keyed to the desert biome lets any check by biome key see desert,
        // even though its owner is null.
        Holder<Biome> desert = new Holder.Reference<>(null, Biomes.DESERT,
                new Biome(new Biome.ClimateSettings(false, 2.0F, 0.0F), MobSpawnSettings.EMPTY));
        for (int x = X - 48; x <= X + 48; x += 16) {
            for (int z = -48; z <= 48; z += 16) {
                level.setBiome(new BlockPos(x, 64, z), desert);
            }
        }
        BlockPos impact = new BlockPos(X, 64, 0);
        try {
            // A 49 by 49 bed of sand from y 52 to 63 gives the crater something to carve into.
            fill(X - 24, 52, -24, X + 24, 63, 24, Blocks.SAND.defaultBlockState());
            assertTrue(MeteoriteImpactHandler.forceMeteorAt(level, impact));
            int meteorite = 0;
            // Each tick counts meteorite ore within 16 blocks, and the loop stops on the first
            // tick that finds any, trying up to 200 ticks.
            for (int tick = 0; tick < 200 && meteorite == 0; tick++) {
                game.tick();
                meteorite = countMeteorite(impact, 16);
            }
            assertTrue(meteorite > 0, "the crater holds meteorite ore");
            assertTrue(level.getBlockState(impact.below()).isAir() || level.getBlockState(impact.below(2)).isAir()
                    || countMeteorite(impact, 4) > 0, "the crater is carved at the impact");
            // The site data must list the impact point itself as the nearest recorded site.
            assertEquals(impact, MeteoriteSiteData.get(level).nearest(impact, 1).getFirst().position());
        } finally {
            // The cleared box is wider and taller than the sand bed, so it also removes any crater
            // debris above or around it.
            fill(X - 45, 50, -45, X + 45, 80, 45, Blocks.AIR.defaultBlockState());
            discardAround(impact, 60);
            for (int x = X - 48; x <= X + 48; x += 16) {
                for (int z = -48; z <= 48; z += 16) {
                    level.setBiome(new BlockPos(x, 64, z), before);
                }
            }
        }
    }

    private int countMeteorite(BlockPos center, int radius) {
        int count = 0;
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -radius, -radius), center.offset(radius, radius, radius))) {
            if (level.getBlockState(pos).is(ModBlocks.METEORITE_ORE.get())) {
                count++;
            }
        }
        return count;
    }

    private Music selectedMusic() {
        // The event is posted with no original music; the value read back is what the mod's
        // handler chose.
        return NeoForge.EVENT_BUS.post(new SelectMusicEvent(null)).getMusic();
    }

    @Test
    void standingNearMeteoriteSendsTheBiomeAndSpawnsMeteorHeads() {
        BlockPos center = new BlockPos(X, 60, 200);
        try {
            // A 7 by 7 block of ore, four layers deep, lies right under where the player stands.
            fill(X - 3, 57, 197, X + 3, 60, 203, ModBlocks.METEORITE_ORE.get().defaultBlockState());
            player.teleportTo(X + 0.5, 61, 200.5);
            // Areas are checked every 40 ticks and heads tried every 60, at offsets set by the player.
            game.tick(101);
            assertTrue(selectedMusic() != null, "the client was told it is in the meteorite biome");
            List<MeteorHeadEntity> heads = level.getEntitiesOfClass(MeteorHeadEntity.class, new AABB(center).inflate(40), head -> true);
            assertFalse(heads.isEmpty(), "a meteor head spawned near the player");
            assertEquals(player, heads.getFirst().getTarget());

            fill(X - 3, 57, 197, X + 3, 60, 203, Blocks.AIR.defaultBlockState());
            // Forty-one ticks cover at least one full 40-tick area check after the ore is gone.
            game.tick(41);
            assertNull(selectedMusic(), "leaving the area stops the meteorite music");
        } finally {
            fill(X - 3, 57, 197, X + 3, 60, 203, Blocks.AIR.defaultBlockState());
            discardAround(center, 60);
        }
    }

    @Test
    void hotMeteoriteSetsWhatStandsOnItOnFireAndCools() {
        BlockPos ore = new BlockPos(X, 63, -200);
        // The ore is set with LIT true, which makes it hot meteorite.
        level.setBlock(ore, ModBlocks.METEORITE_ORE.get().defaultBlockState().setValue(MeteoriteOreBlock.LIT, true), 3);
        // The sand three blocks east is a cold block for the zombie to step onto.
        level.setBlock(ore.offset(3, 0, 0), Blocks.SAND.defaultBlockState(), 3);
        Zombie zombie = EntityType.ZOMBIE.create(level);
        try {
            // It drops onto the hot block and stands on it.
            zombie.moveTo(X + 0.5, 64.5, -199.5);
            level.addFreshEntity(zombie);
            // Moving down one block puts the zombie onto the ore, so the next tick treats it as
            // standing there.
            zombie.move(MoverType.SELF, new Vec3(0.0, -1.0, 0.0));
            game.tick();
            assertTrue(zombie.getRemainingFireTicks() > 0);
            assertTrue(zombie.getPersistentData().getBoolean("CelesteMeteoriteFire"));
            // Stepping off clears the mark.
            zombie.moveTo(X + 3.5, 64, -199.5);
            game.tick();
            assertFalse(zombie.getPersistentData().getBoolean("CelesteMeteoriteFire"));
            // A hot block cools down over random ticks; cold meteorite burns nothing.
            for (int i = 0; i < 500 && MeteoriteOreBlock.isHotMeteorite(level.getBlockState(ore)); i++) {
                level.getBlockState(ore).randomTick(level, ore, level.random);
            }
            assertFalse(MeteoriteOreBlock.isHotMeteorite(level.getBlockState(ore)));
            // The fire is put out first, so any fire after the tick could only come from the
            // cooled ore.
            zombie.clearFire();
            zombie.moveTo(X + 0.5, 64, -199.5);
            game.tick();
            assertEquals(0, zombie.getRemainingFireTicks());
        } finally {
            zombie.discard();
            level.setBlock(ore, Blocks.AIR.defaultBlockState(), 3);
            level.setBlock(ore.offset(3, 0, 0), Blocks.AIR.defaultBlockState(), 3);
        }
    }
}
