/*
 * Tests the split config files: editing and reloading from disk, syncing to the client, rejecting
 * invalid values, and how the combat file is loaded when a world is opened. The first test edits
 * the global combat.toml, runs the reload command and checks server values, online players' mana
 * and the client's defense flag. The second unloads and reloads the combat ModConfig through
 * ConfigTracker to simulate openings. It covers writing defaults, repairing a missing key,
 * migrating a legacy folder with a backup, and choosing between the global file and the world
 * override by profile revision. Both tests restore the original file and reload it in finally.
 */
package com.melnomex.celestemod.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.mechanics.mana.CelesteMana;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import host.Launcher;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

/** J2: the six celeste/<domain>.toml files, /celeste reload with the client sync, legacy migration and the world override. */
class ConfigDomainsTest {
    /**
     * Joins the reload command's feedback into one string, so callers can search it for the
     * success or cancel text.
     */
    private static String reload(Launcher game) {
        return String.join("\n", game.runCommand("celeste reload").stream().map(Component::getString).toList());
    }

    @Test
    void diskEditAppliesOnReloadAndReachesTheClientWhileAnInvalidValueIsRefused() throws Exception {
        Launcher game = TestHost.game();
        Path globalCombat = UnifiedConfig.root().resolve("combat.toml");
        // The six domain files must already exist at startup.
        for (String domain : List.of("client", "combat", "entities", "equipment", "world", "economy")) {
            assertTrue(Files.isRegularFile(UnifiedConfig.root().resolve(domain + ".toml")), domain);
        }
        // The original text is kept so the file can be restored byte for byte in finally.
        String original = Files.readString(globalCombat);
        // Picks a window that differs from the current one: if the current value is 7 it uses 8,
        // otherwise 7, so the edit is always a real change.
        int window = ServerConfig.PARRY_WINDOW_TICKS.get() == 7 ? 8 : 7;
        int initialMana = ServerConfig.INITIAL_MAX_MANA.get();
        // The current maximum is read before editing, so the test can expect exactly 10 more after
        // the reload.
        float maximumMana = CelesteMana.maximum(game.player);
        try {
            CommentedConfig edited = UnifiedConfig.read(globalCombat);
            edited.set("parry.window_ticks", window);
            edited.set("player.initial_max_mana", initialMana + 10);
            edited.set("defense.enabled", false);
            // Written to disk only; nothing is applied until the reload command runs.
            UnifiedConfig.write(globalCombat, edited);
            // Before the reload the client still sees the defense system as enabled, so the edit
            // alone changes nothing.
            assertTrue(ClientWorldRules.isDefenseSystemEnabled());

            // The success feedback contains "recarregadas", and the cancel feedback below contains
            // "Reload cancelado".
            assertTrue(reload(game).contains("recarregadas"));
            assertEquals(window, ServerConfig.PARRY_WINDOW_TICKS.get());
            // Online players get the new initial maximum.
            assertEquals(maximumMana + 10.0F, CelesteMana.maximum(game.player));
            // The client's copy comes only through ConfigSyncPayload.
            assertFalse(ClientWorldRules.isDefenseSystemEnabled());

            // A window of 99 is refused, so the whole reload is cancelled and the value set by the
            // earlier reload stays.
            edited.set("parry.window_ticks", 99);
            UnifiedConfig.write(globalCombat, edited);
            assertTrue(reload(game).contains("Reload cancelado"));
            assertEquals(window, ServerConfig.PARRY_WINDOW_TICKS.get());
        } finally {
            // The original text is restored and reloaded, which also syncs the defense flag back
            // to the client.
            Files.writeString(globalCombat, original);
            reload(game);
        }
        // After the restore both the client flag and the player's maximum mana are back to their
        // starting values.
        assertTrue(ClientWorldRules.isDefenseSystemEnabled());
        assertEquals(maximumMana, CelesteMana.maximum(game.player));
    }

    @Test
    void worldOpeningWritesDefaultsMigratesLegacyFilesAndPrefersTheWorldOverride() throws Exception {
        Launcher game = TestHost.game();
        Path globalCombat = UnifiedConfig.root().resolve("combat.toml");
        // The ModConfig registered under the file name celeste/combat.toml is the one unloaded and
        // loaded below to simulate openings.
        ModConfig combat = game.container.getConfigs().stream()
                .filter(config -> config.getFileName().equals("celeste/combat.toml")).findFirst().orElseThrow();
        Path configDir = FMLPaths.CONFIGDIR.get();
        // The world's own serverconfig folder holds both the per-world override and the legacy
        // folder.
        Path serverConfig = game.server.getWorldPath(LevelResource.ROOT).resolve("serverconfig");
        Path override = serverConfig.resolve("celeste").resolve("combat.toml");
        Path legacy = serverConfig.resolve("celeste_configs");
        Path backups = configDir.resolve("celeste-backups");
        String original = Files.readString(globalCombat);
        try {
            // A first start finds no file and writes the defaults.
            ConfigTracker.unloadConfig(combat);
            // The file is deleted after unloading, so the next load behaves like a first start.
            Files.delete(globalCombat);
            ConfigTracker.loadConfig(combat, configDir);
            CommentedConfig written = UnifiedConfig.read(globalCombat);
            // The written file carries the default window and schema version 1.
            assertEquals(ServerConfig.DEFAULT_PARRY_WINDOW_TICKS, written.<Integer>get("parry.window_ticks"));
            assertEquals(1, written.<Integer>get("__celeste.schema_version"));
            // A file missing a key is corrected on the next opening; the values it has are kept.
            ConfigTracker.unloadConfig(combat);
            // One key is dropped and another changed, to show that loading adds the missing key
            // and keeps the changed value.
            written.remove("parry.hitstop");
            written.set("parry.window_ticks", 6);
            UnifiedConfig.write(globalCombat, written);
            ConfigTracker.loadConfig(combat, configDir);
            assertEquals(6, ServerConfig.PARRY_WINDOW_TICKS.get());
            // The dropped hitstop key comes back as true, while the window keeps 6.
            assertEquals(Boolean.TRUE, UnifiedConfig.read(globalCombat).get("parry.hitstop"));

            // A world holding a legacy celeste_configs folder is migrated into its override, with a backup.
            ConfigTracker.unloadConfig(combat);
            Files.createDirectories(legacy);
            // A legacy server.toml with a window of 9 is written in the old section layout.
            Files.writeString(legacy.resolve("server.toml"), "[parry]\nwindow_ticks = 9\n");
            // Archives that already exist are recorded, so the one created by this load can be
            // told apart.
            Set<Path> archivesBefore = listing(backups);
            ConfigTracker.loadConfig(combat, configDir);
            assertEquals(9, ServerConfig.PARRY_WINDOW_TICKS.get());
            assertEquals(9, UnifiedConfig.read(override).<Integer>get("parry.window_ticks"));
            // Migration leaves the legacy file in place; the copy goes into the backup.
            assertTrue(Files.isRegularFile(legacy.resolve("server.toml")));
            // The new archive is the directory that was not there before and holds
            // legacy/server.toml.
            Path archive = listing(backups).stream().filter(dir -> !archivesBefore.contains(dir))
                    .filter(dir -> Files.isRegularFile(dir.resolve("legacy").resolve("server.toml")))
                    .findFirst().orElseThrow();
            // The checksum list must include an entry for server.toml, next to a migration report
            // for the combat domain.
            assertTrue(Files.readString(archive.resolve("SHA256SUMS.txt")).contains("  server.toml"));
            assertTrue(Files.isRegularFile(archive.resolve("combat-migration.txt")));

            // A global profile older than the world's copy does not replace it; a newer one does.
            CommentedConfig profile = UnifiedConfig.read(globalCombat);
            profile.set("parry.window_ticks", 12);
            // The global profile gets revision 5 and the world override revision 10, so the world
            // copy is newer.
            profile.set("__celeste.profile_revision", 5L);
            UnifiedConfig.write(globalCombat, profile);
            CommentedConfig world = UnifiedConfig.read(override);
            world.set("__celeste.profile_revision", 10L);
            UnifiedConfig.write(override, world);
            ConfigTracker.unloadConfig(combat);
            ConfigTracker.loadConfig(combat, configDir);
            // Revision 5 is below 10, so the world's 9 is kept and the global 12 is ignored.
            assertEquals(9, ServerConfig.PARRY_WINDOW_TICKS.get());

            // Raising the global revision to 20, above the world's 10, makes the global profile
            // win.
            profile.set("__celeste.profile_revision", 20L);
            UnifiedConfig.write(globalCombat, profile);
            ConfigTracker.unloadConfig(combat);
            ConfigTracker.loadConfig(combat, configDir);
            assertEquals(12, ServerConfig.PARRY_WINDOW_TICKS.get());
            // The newer profile is also written into the world override, not only applied in
            // memory.
            assertEquals(12, UnifiedConfig.read(override).<Integer>get("parry.window_ticks"));
        } finally {
            // Unload first, then delete the world's serverconfig tree and restore the global file,
            // so the final load sees the original state.
            ConfigTracker.unloadConfig(combat);
            deleteTree(serverConfig);
            Files.writeString(globalCombat, original);
            ConfigTracker.loadConfig(combat, configDir);
        }
    }

    /**
     * A missing directory gives an empty set rather than an exception, since the backup folder may
     * not exist before the first migration.
     */
    private static Set<Path> listing(Path directory) throws IOException {
        if (!Files.isDirectory(directory)) return Set.of();
        try (Stream<Path> entries = Files.list(directory)) {
            return Set.copyOf(entries.toList());
        }
    }

    /**
     * Paths are sorted in reverse, so every entry comes before its parent directory and each
     * directory is empty when it is deleted.
     */
    private static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) Files.delete(path);
        }
    }
}
