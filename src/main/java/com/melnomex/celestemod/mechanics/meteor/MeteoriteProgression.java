/*
 * Decides whether the meteor event is unlocked by comparing the number of qualified players with a
 * required share of all known players. The server-level status call first records every online
 * player in MeteoriteProgressData. It then reads the config and delegates to the data-level
 * overload, which counts qualified players against requiredPlayers. importExistingPlayers seeds
 * the known set once from the world's player data folder, so players who joined earlier also count
 * toward the total.
 */
package com.melnomex.celestemod.mechanics.meteor;

import com.melnomex.celestemod.CelesteMod;
import com.melnomex.celestemod.config.MeteoriteConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public final class MeteoriteProgression {
    private MeteoriteProgression() {
    }

    /**
     * knownPlayers is the total tracked, qualifiedPlayers those passing isQualified,
     * requiredPlayers the threshold, and unlocked whether that threshold is met.
     */
    public record Status(int knownPlayers, int qualifiedPlayers, int requiredPlayers, boolean unlocked) {
    }

    public static boolean canTrigger(MinecraftServer server) {
        return status(server).unlocked();
    }

    public static Status status(MinecraftServer server) {
        if (server == null || server.overworld() == null) {
            // With no server or overworld, reports zero known players, one required, and locked.
            return new Status(0, 0, 1, false);
        }
        MeteoriteProgressData data = MeteoriteProgressData.get(server);
        if (server.getPlayerList() != null) {
            server.getPlayerList().getPlayers().forEach(player -> data.recordPlayer(player.getUUID()));
        }
        return status(
            data,
            server.isSingleplayer(),
            MeteoriteConfig.MULTIPLAYER_QUALIFIED_FRACTION.get(),
            configuredBosses(),
            MeteoriteConfig.REQUIRE_ALL_BOSSES.get()
        );
    }

    static Status status(
        MeteoriteProgressData data,
        boolean singleplayer,
        double fraction,
        Set<String> bosses,
        boolean requireAll
    ) {
        Set<UUID> known = data.knownPlayers();
        int required = requiredPlayers(known.size(), singleplayer, fraction);
        int qualified = (int) known.stream()
            .filter(id -> data.isQualified(id, bosses, requireAll))
            .count();
        // Stays locked whenever no player is known.
        return new Status(known.size(), qualified, required, !known.isEmpty() && qualified >= required);
    }

    /**
     * Example: 5 known in multiplayer at fraction 0.5 gives ceil(2.5) = 3. Singleplayer always
     * requires every known player. A fraction of 0 is raised to 0.01, so 5 known gives ceil(0.05)
     * = 1.
     */
    static int requiredPlayers(int knownPlayers, boolean singleplayer, double fraction) {
        if (knownPlayers <= 0) {
            return 1;
        }
        double effectiveFraction = singleplayer ? 1.0D : Math.clamp(fraction, 0.01D, 1.0D);
        return Math.max(1, (int) Math.ceil(knownPlayers * effectiveFraction));
    }

    /**
     * Returns false when the player has no server or overworld, or was already qualified.
     */
    public static boolean grantQualification(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        return server != null && server.overworld() != null
            && MeteoriteProgressData.get(server).grantQualification(player.getUUID());
    }

    /**
     * Config entries are parsed before comparing, so differently written but equivalent ids match,
     * and unparsable entries become null and never match.
     */
    public static boolean isConfiguredBoss(ResourceLocation bossId) {
        return bossId != null && MeteoriteConfig.BOSSES.get().stream()
            .map(ResourceLocation::tryParse)
            .anyMatch(bossId::equals);
    }

    /**
     * Normalises config strings with the same parse-then-toString step that MeteoriteProgressData
     * uses, so the two string sets compare equal.
     */
    private static Set<String> configuredBosses() {
        Set<String> result = new HashSet<>();
        for (String bossId : MeteoriteConfig.BOSSES.get()) {
            ResourceLocation id = ResourceLocation.tryParse(bossId);
            if (id != null) {
                result.add(id.toString());
            }
        }
        return result;
    }

    public static void importExistingPlayers(MinecraftServer server) {
        if (server == null || server.overworld() == null) {
            return;
        }
        MeteoriteProgressData data = MeteoriteProgressData.get(server);
        if (data.importedPlayerFiles()) {
            return;
        }
        try {
            importPlayerFiles(data, server.getWorldPath(LevelResource.PLAYER_DATA_DIR));
        } catch (IOException exception) {
            CelesteMod.LOGGER.warn("Could not import previous players for meteorite progression", exception);
        }
    }

    /**
     * Only files named <uuid>.dat count. Stripping the last four characters removes ".dat", and
     * the round-trip check rejects names that UUID.fromString accepts leniently but that do not
     * print back the same way. A missing folder still marks the import as done.
     */
    static void importPlayerFiles(MeteoriteProgressData data, Path playerFolder) throws IOException {
        if (data.importedPlayerFiles()) {
            return;
        }
        if (Files.isDirectory(playerFolder)) {
            try (Stream<Path> files = Files.list(playerFolder)) {
                files.filter(Files::isRegularFile)
                    .map(path -> path.getFileName().toString())
                    .filter(name -> name.endsWith(".dat"))
                    .forEach(name -> {
                        String id = name.substring(0, name.length() - 4);
                        try {
                            UUID playerId = UUID.fromString(id);
                            if (playerId.toString().equalsIgnoreCase(id)) {
                                data.recordPlayer(playerId);
                            }
                        } catch (IllegalArgumentException ignored) {
                            // Skip files whose names are not player UUIDs.
                        }
                    });
            }
        }
        data.markPlayerFilesImported();
    }
}
