/*
 * Runs /celeste meteor at a fixed far site laid with desert biome and sand. It triggers an impact
 * under the player, waits for the site to be recorded, and checks the crater and the locate,
 * unlock and status replies. The finally block puts back the biomes, clears the blocks and
 * non-player entities and returns the player.
 */
package com.melnomex.celestemod.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.mechanics.meteor.MeteoriteProgression;
import com.melnomex.celestemod.mechanics.meteor.MeteoriteSiteData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J9: /celeste meteor here|force|shower|status|unlock|locate and the impact the forced meteor makes. */
class MeteorCommandTest {
    /**
     * The crater is built here, well away from other tests' areas.
     */
    private static final BlockPos SITE = new BlockPos(1200, 63, 200);

    @Test
    void meteorHereCarvesAMeteoriteCraterThatLocateListsAndStatusFollowsUnlock() {
        Launcher game = TestHost.game();
        ServerLevel level = game.server.overworld();
        Vec3 position = game.player.position();
        // Original biome holders by position, restored in finally.
        Map<BlockPos, Holder<Biome>> biomes = new HashMap<>();
        try {
            // A patch of desert sand, with the player standing on it.
            for (int x = -48; x <= 48; x += 16) {
                for (int z = -48; z <= 48; z += 16) {
                    BlockPos chunk = SITE.offset(x, 0, z);
                    biomes.put(chunk, level.getBiome(chunk));
                    // A reference under the DESERT key that wraps the biome value already there.
                    level.setBiome(chunk, new Holder.Reference<>(null, Biomes.DESERT, level.getBiome(chunk).value()));
                }
            }
            // A 49 by 49 slab of sand, 8 blocks deep, with its top at y 63.
            for (BlockPos pos : BlockPos.betweenClosed(SITE.offset(-24, -7, -24), SITE.offset(24, 0, 24))) {
                level.setBlock(pos, Blocks.SAND.defaultBlockState(), 3);
            }
            // The player stands on the sand at the centre of the site.
            game.player.teleportTo(SITE.getX() + 0.5, SITE.getY() + 1, SITE.getZ() + 0.5);

            CommandRun here = CommandRun.op("celeste meteor here");
            // The reply starts with the X and Z of the site.
            assertTrue(here.text().startsWith("Preparando uma queda em X/Z 1200 200"), here.text());
            // One event at a time.
            assertFalse(CommandRun.op("celeste meteor force").failures().isEmpty());
            assertFalse(CommandRun.op("celeste meteor shower").failures().isEmpty());

            // The expected impact point is 1200, 64, 200, one block above the sand.
            BlockPos impact = SITE.above();
            // Ticks for at most 200 ticks, until the site data's nearest site is exactly at the
            // impact point.
            for (int tick = 0; tick < 200 && MeteoriteSiteData.find(level).map(data -> data.nearest(impact, 1))
                    .filter(sites -> !sites.isEmpty() && sites.getFirst().position().equals(impact)).isEmpty(); tick++) {
                game.tick();
            }
            int meteorite = 0;
            // The ore is counted in a 33 by 17 by 33 box around the site.
            for (BlockPos pos : BlockPos.betweenClosed(SITE.offset(-16, -10, -16), SITE.offset(16, 6, 16))) {
                if (level.getBlockState(pos).is(ModBlocks.METEORITE_ORE.get())) meteorite++;
            }
            assertTrue(meteorite > 50, "meteorite blocks: " + meteorite);

            List<String> located = CommandRun.op("celeste meteor locate").lines();
            assertTrue(located.getFirst().endsWith("nearest meteorite sites in minecraft:overworld:"), String.join("\n", located));
            // The locate line gives the impact position, a distance of 0 and the active state.
            assertTrue(located.get(1).startsWith("1200, 64, 200 (0 blocks away): active"), String.join("\n", located));

            // Taken before unlock, so the check below compares counts rather than a fixed number.
            int qualified = MeteoriteProgression.status(game.server).qualifiedPlayers();
            assertTrue(CommandRun.op("celeste meteor unlock Player").text().startsWith("Qualificação para meteoros concedida a "));
            // Other tests may have brought more players online, and single player needs every known one.
            MeteoriteProgression.Status status = MeteoriteProgression.status(game.server);
            // Unlocking adds exactly one qualified player.
            assertEquals(qualified + 1, status.qualifiedPlayers());
            assertTrue(CommandRun.op("celeste meteor status").text()
                    .startsWith(status.unlocked() ? "Meteoros: desbloqueados." : "Meteoros: bloqueados."));
            assertFalse(CommandRun.as(0, "celeste meteor status").failures().isEmpty());
        } finally {
            // Non-player entities within 48 blocks are discarded.
            AABB box = new AABB(SITE).inflate(48);
            for (Entity entity : level.getEntities((Entity) null, box, entity -> !(entity instanceof Player))) entity.discard();
            // Every non-air block in an 81 by 33 by 81 box is set to air.
            for (BlockPos pos : BlockPos.betweenClosed(SITE.offset(-40, -16, -40), SITE.offset(40, 16, 40))) {
                if (!level.getBlockState(pos).isAir()) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            }
            // Puts each chunk's biome back as saved.
            biomes.forEach(level::setBiome);
            game.player.teleportTo(position.x, position.y, position.z);
        }
    }
}
