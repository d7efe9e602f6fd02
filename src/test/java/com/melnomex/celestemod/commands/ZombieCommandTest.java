/*
 * Tests the zombie subcommands spawn, spawn-all and stats in an empty test area. The player is
 * moved to the middle of a fixed 20-block box, so spawned zombies can be counted in that box. The
 * big zombie's max health is compared with ZombieStatsEvents.getStats for the same profile and
 * level, and the stats line is checked against the same number. Every zombie in the box is
 * discarded and the player moved back in finally.
 */
package com.melnomex.celestemod.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.mechanics.mobs.ZombieProfile;
import com.melnomex.celestemod.mechanics.mobs.ZombieStatsEvents;

import java.util.List;

import host.Launcher;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J12: /celeste zombie spawn <variant>, spawn-all and stats <variant>. */
class ZombieCommandTest {
    @Test
    void zombieVariantsSpawnWithTheirStatsAndStatsAreReported() {
        Launcher game = TestHost.game();
        ServerLevel level = game.player.serverLevel();
        Vec3 position = game.player.position();
        // A 20 by 20 by 20 box around the teleport point below; the counts assume no other zombie
        // is inside it.
        AABB area = new AABB(1100, 54, 100, 1120, 74, 120);
        try {
            game.player.teleportTo(1110.5, 64.0, 110.5);
            assertEquals(List.of("Spawned Big Zombie."), CommandRun.op("celeste zombie spawn big_zombie").lines());
            // getEntitiesOfClass with Zombie.class also matches subclasses, so the variant zombies
            // are counted too.
            List<Zombie> spawned = level.getEntitiesOfClass(Zombie.class, area, zombie -> true);
            assertEquals(1, spawned.size());
            Zombie big = spawned.getFirst();
            assertEquals(ModEntities.BIG_ZOMBIE.get(), big.getType());
            // Expected stats come from the same getStats lookup the mod uses, so the test does not
            // hard-code health numbers.
            ZombieStatsEvents.Stats stats = ZombieStatsEvents.getStats(ZombieProfile.BIG_ZOMBIE, level);
            // Health is a float, so a small tolerance of 1.0E-4 is allowed.
            assertEquals(stats.maxHealth(), big.getMaxHealth(), 1.0E-4);

            assertEquals(List.of("Spawned 8 zombie variants."), CommandRun.op("celeste zombie spawn-all").lines());
            // The 8 variants from spawn-all plus the earlier big zombie give 9 zombies in the box.
            assertEquals(9, level.getEntitiesOfClass(Zombie.class, area, zombie -> true).size());

            String line = CommandRun.op("celeste zombie stats big_zombie").lines().getFirst();
            // The health in the stats line is formatted with ManaCommand.number so it matches the
            // command's own formatting.
            assertTrue(line.startsWith("big_zombie: " + ManaCommand.number(stats.maxHealth()) + " health, "), line);
            // Spawn and stats refuse an unknown variant with the same message.
            assertEquals(List.of("Unknown zombie variant: giant"), CommandRun.op("celeste zombie spawn giant").failures());
            assertEquals(List.of("Unknown zombie variant: giant"), CommandRun.op("celeste zombie stats giant").failures());
        } finally {
            // Every zombie in the box is discarded, including any left by a failed assertion.
            level.getEntitiesOfClass(Zombie.class, area, zombie -> true).forEach(Zombie::discard);
            game.player.teleportTo(position.x, position.y, position.z);
        }
    }
}
