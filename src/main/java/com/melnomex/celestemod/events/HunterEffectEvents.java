/*
 * On every tenth tick of each server player, enemies within 64 blocks of a player with the Hunter
 * effect join a red scoreboard team and get a short Glowing effect, and expired highlights are
 * then undone. HIGHLIGHTED_MOBS, shared by all players and levels, maps each mob's UUID to its
 * scoreboard entry, its team before the highlight and the game time the highlight ends. Refreshing
 * an entry pushes its end time forward and keeps the first recorded team. Cleanup removes expired
 * entries and rejoins each mob to that team if the team still exists.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Makes enemies near players with the Hunter effect glow red, restoring their teams afterwards. */
@EventBusSubscriber(modid = "celestemod")
public final class HunterEffectEvents {

    private static final String HUNTER_TEAM = "celeste_hunter";
    private static final double HUNTER_RADIUS = 64.0D;
    private static final int REFRESH_INTERVAL = 10;
    /**
     * 30 ticks, three refresh periods, so a mob still in range is re-highlighted well before its
     * glow or record runs out.
     */
    private static final int GLOW_DURATION = REFRESH_INTERVAL * 3;
    private static final Map<UUID, HighlightedMob> HIGHLIGHTED_MOBS = new HashMap<>();

    private HunterEffectEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.tickCount % REFRESH_INTERVAL != 0) {
            return;
        }

        ServerLevel level = player.serverLevel();
        if (player.hasEffect(CelesteEffects.HUNTER)) {
            highlightNearbyEnemies(player, level);
        }
        // Cleanup runs for every player on a refresh tick, with or without the effect, so
        // highlights expire even after the effect ends.
        cleanupExpiredHighlights(level);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Restores every highlighted mob before the scoreboard is saved.
        HIGHLIGHTED_MOBS.replaceAll((uuid, mob) ->
                new HighlightedMob(mob.entryName(), mob.originalTeamName(), Long.MIN_VALUE));
        // Long.MIN_VALUE is below any game time, so cleanup treats every entry as expired.
        cleanupExpiredHighlights(event.getServer().overworld());
    }

    private static void highlightNearbyEnemies(ServerPlayer player, ServerLevel level) {
        AABB area = player.getBoundingBox().inflate(HUNTER_RADIUS);
        PlayerTeam hunterTeam = getOrCreateHunterTeam(level.getScoreboard());
        // For example, at game time 1000 a mob expires at 1030, and a refresh at 1010 moves that
        // to 1040.
        long expiresAt = level.getGameTime() + GLOW_DURATION;

        for (LivingEntity enemy : level.getEntitiesOfClass(LivingEntity.class, area, HunterEffectEvents::isHunterTarget)) {
            String entryName = enemy.getScoreboardName();
            UUID uuid = enemy.getUUID();
            HighlightedMob previous = HIGHLIGHTED_MOBS.get(uuid);
            // Once a mob is highlighted, enemy.getTeam() returns the hunter team, so the team
            // recorded at the first highlight is reused.
            String originalTeam = previous != null
                    ? previous.originalTeamName()
                    : originalTeamName(enemy.getTeam());

            // The team colour tints the glow outline; the original team is restored once it expires.
            level.getScoreboard().addPlayerToTeam(entryName, hunterTeam);
            // Glowing at amplifier 0, ambient, with no particles and no icon, lasting the same 30
            // ticks as the record.
            enemy.addEffect(new MobEffectInstance(MobEffects.GLOWING, GLOW_DURATION, 0, true, false, false));
            HIGHLIGHTED_MOBS.put(uuid, new HighlightedMob(entryName, originalTeam, expiresAt));
        }
    }

    private static boolean isHunterTarget(LivingEntity entity) {
        return entity.isAlive() && entity instanceof Enemy;
    }

    /**
     * Creates the team on first use with a red colour and hidden name tags; an existing team keeps
     * its settings.
     */
    private static PlayerTeam getOrCreateHunterTeam(Scoreboard scoreboard) {
        PlayerTeam team = scoreboard.getPlayerTeam(HUNTER_TEAM);
        if (team == null) {
            team = scoreboard.addPlayerTeam(HUNTER_TEAM);
            team.setColor(ChatFormatting.RED);
            team.setNameTagVisibility(Team.Visibility.NEVER);
        }
        return team;
    }

    /**
     * Returns null for no team or for the hunter team itself, so cleanup never rejoins a mob to
     * the hunter team.
     */
    private static String originalTeamName(Team team) {
        return team == null || HUNTER_TEAM.equals(team.getName()) ? null : team.getName();
    }

    private static void cleanupExpiredHighlights(ServerLevel level) {
        Scoreboard scoreboard = level.getScoreboard();
        long gameTime = level.getGameTime();
        Iterator<Map.Entry<UUID, HighlightedMob>> iterator = HIGHLIGHTED_MOBS.entrySet().iterator();

        while (iterator.hasNext()) {
            HighlightedMob highlighted = iterator.next().getValue();
            if (highlighted.expiresAt() > gameTime) {
                continue;
            }

            PlayerTeam currentTeam = scoreboard.getPlayersTeam(highlighted.entryName());
            // The mob is taken out of the hunter team only if it is still in it.
            if (currentTeam != null && HUNTER_TEAM.equals(currentTeam.getName())) {
                scoreboard.removePlayerFromTeam(highlighted.entryName(), currentTeam);
            }
            if (highlighted.originalTeamName() != null) {
                PlayerTeam originalTeam = scoreboard.getPlayerTeam(highlighted.originalTeamName());
                if (originalTeam != null) {
                    scoreboard.addPlayerToTeam(highlighted.entryName(), originalTeam);
                }
            }
            iterator.remove();
        }
    }

    private record HighlightedMob(String entryName, String originalTeamName, long expiresAt) {
    }
}
