/*
 * Records which players helped defeat configured bosses. Each real hit on a configured boss
 * stores, per server, boss UUID and player UUID, the overworld game time of that player's latest
 * hit. When the boss dies, the tracking entry is taken out and every player whose latest hit was
 * within the timeout gets a defeat recorded, as does the killer. A server tick every 200 ticks
 * prunes stale hits, and server stop discards the server's map. Server start and each login import
 * existing players into the progression data.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.entity.summon.CelesteMinion;
import com.melnomex.celestemod.mechanics.meteor.MeteoriteProgressData;
import com.melnomex.celestemod.mechanics.meteor.MeteoriteProgression;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class MeteoriteProgressionEvents {
    /**
     * 1200 ticks, one minute at 20 ticks per second.
     */
    private static final long CONTRIBUTION_TIMEOUT_TICKS = 20L * 60L;
    /**
     * Keyed by server instance identity, then boss UUID, then player UUID, with the tick of that
     * player's latest hit as the value.
     */
    private static final Map<MinecraftServer, Map<UUID, Map<UUID, Long>>> CONTRIBUTORS =
            new IdentityHashMap<>();

    private MeteoriteProgressionEvents() {
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MeteoriteProgression.importExistingPlayers(event.getServer());
    }

    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        MinecraftServer server = player.getServer();
        // Both the progression data lookup and the timestamps below go through the overworld, so
        // nothing is done without it.
        if (server == null || server.overworld() == null) {
            return;
        }
        MeteoriteProgression.importExistingPlayers(server);
        MeteoriteProgressData.get(server).recordPlayer(player.getUUID());
    }

    @SubscribeEvent
    public static void onActualDamage(LivingDamageEvent.Post event) {
        // Only server-side damage that actually landed, above zero, counts.
        if (!(event.getEntity().level() instanceof ServerLevel level) ||
                event.getNewDamage() <= 0.0F) {
            return;
        }
        MinecraftServer server = level.getServer();
        if (server == null || server.overworld() == null) {
            return;
        }
        ResourceLocation bossId = BuiltInRegistries.ENTITY_TYPE.getKey(
                event.getEntity().getType()
        );
        if (!MeteoriteProgression.isConfiguredBoss(bossId)) {
            return;
        }

        // The source entity, such as a projectile's shooter, is tried first, with the direct
        // entity as a fallback.
        ServerPlayer attacker = attackingPlayer(event.getSource().getEntity());
        if (attacker == null) {
            attacker = attackingPlayer(event.getSource().getDirectEntity());
        }
        if (attacker == null) {
            return;
        }

        MeteoriteProgressData.get(server).recordPlayer(attacker.getUUID());
        // A later hit overwrites the same player's earlier tick, so only the latest hit matters
        // for the timeout.
        CONTRIBUTORS.computeIfAbsent(server, ignored -> new HashMap<>())
                .computeIfAbsent(event.getEntity().getUUID(), ignored -> new HashMap<>())
                .put(attacker.getUUID(), server.overworld().getGameTime());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBossDeath(LivingDeathEvent event) {
        // Runs last and skips canceled deaths, so a death another handler prevented awards
        // nothing.
        if (event.isCanceled() || !(event.getEntity().level() instanceof ServerLevel level)) {
            return;
        }
        ResourceLocation bossId = BuiltInRegistries.ENTITY_TYPE.getKey(
                event.getEntity().getType()
        );
        MinecraftServer server = level.getServer();
        if (server == null || server.overworld() == null) {
            return;
        }

        // The entry is removed before the configured-boss check, so a boss that is no longer
        // configured still leaves no tracking behind.
        Map<UUID, Map<UUID, Long>> trackedBosses = CONTRIBUTORS.get(server);
        Map<UUID, Long> contributors = trackedBosses == null
                ? null
                : trackedBosses.remove(event.getEntity().getUUID());
        if (!MeteoriteProgression.isConfiguredBoss(bossId)) {
            return;
        }

        MeteoriteProgressData data = MeteoriteProgressData.get(server);
        long now = server.overworld().getGameTime();
        if (contributors != null) {
            contributors.forEach((playerId, damageTick) -> {
                // With now at 5000, a hit at 4000 (1000 ticks earlier) counts; a hit at 3700 (1300
                // ticks earlier) does not.
                if (recent(damageTick, now)) {
                    data.recordBossDefeat(playerId, bossId);
                }
            });
        }
        // The killer is credited whatever the timing of their last hit, resolved the same way as
        // attackers.
        ServerPlayer killer = attackingPlayer(event.getSource().getEntity());
        if (killer == null) {
            killer = attackingPlayer(event.getSource().getDirectEntity());
        }
        if (killer != null) {
            data.recordBossDefeat(killer.getUUID(), bossId);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server == null || server.overworld() == null) {
            return;
        }
        long now = server.overworld().getGameTime();
        // Pruning runs once every 200 overworld ticks.
        if (now % 200L != 0L) {
            return;
        }
        Map<UUID, Map<UUID, Long>> bosses = CONTRIBUTORS.get(server);
        if (bosses == null) {
            return;
        }
        // Stale hits are removed first; a boss left with no contributors is then dropped, and the
        // server entry goes once no bosses remain.
        bosses.values().removeIf(players -> {
            players.values().removeIf(tick -> !recent(tick, now));
            return players.isEmpty();
        });
        if (bosses.isEmpty()) {
            CONTRIBUTORS.remove(server);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        CONTRIBUTORS.remove(event.getServer());
    }

    private static boolean recent(long contributionTick, long now) {
        // A tick later than now, as after the game time moves backwards, does not count as recent.
        return contributionTick <= now && now - contributionTick <= CONTRIBUTION_TIMEOUT_TICKS;
    }

    /**
     * Resolves the player behind a hit: the player itself, a projectile's owner, an ownable
     * entity's owner, or a minion's owner, checked in that order; anything else gives null.
     */
    private static ServerPlayer attackingPlayer(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        if (entity instanceof Projectile projectile &&
                projectile.getOwner() instanceof ServerPlayer projectileOwner) {
            return projectileOwner;
        }
        if (entity instanceof OwnableEntity ownable &&
                ownable.getOwner() instanceof ServerPlayer petOwner) {
            return petOwner;
        }
        if (entity instanceof CelesteMinion minion) {
            return minion.getMinionOwner();
        }
        return null;
    }
}
