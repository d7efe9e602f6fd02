/*
 * Keeps one TOML configuration per named domain, registers each with NeoForge, and tracks three
 * copies per domain: the active values the game reads, a session edit copy, and the loader's own
 * config, which is overwritten to match the active values. Every path that changes values (save,
 * reload, snapshot acceptance, test installs and loader callbacks) funnels through activate.
 * Activate applies the values to their domains, bumps the revision and rolls back on a runtime
 * failure; save, reload and snapshot acceptance validate their candidates before calling it. On a
 * world load, a world override file, a migrated legacy directory or the global profile supplies
 * the values, and a global profile with a higher profile revision replaces the world's values.
 * Legacy migration first archives the legacy directory with SHA-256 sums.
 */
package com.melnomex.celestemod.config;

import com.melnomex.celestemod.events.ConfigSyncEvents;
import com.melnomex.celestemod.events.PlayerProgressionEvents;
import com.melnomex.celestemod.mechanics.entities.EntityStatController;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class UnifiedConfig {
    /**
     * Insertion order is kept, so register hands domains to NeoForge in the order registerDomain
     * was called.
     */
    private static final Map<String, ManagedSpec> SPECS = new LinkedHashMap<>();
    /**
     * Maps a normalized legacy root to the backup directory already made for it, so several
     * domains migrating from one legacy directory in the same process share a single archive.
     */
    private static final Map<Path, Path> BACKUPS = new LinkedHashMap<>();
    /**
     * Domains handled by reload, exportSnapshots and acceptSnapshots; each must be registered, or
     * spec throws IllegalStateException.
     */
    private static final List<String> SERVER_NAMES = List.of("combat", "entities", "equipment", "world", "economy");
    /**
     * Incremented once by each activate call that gets through every domain's apply; it is read
     * without locking.
     */
    private static long revision;

    private UnifiedConfig() {}

    public static Path root() {
        return FMLPaths.CONFIGDIR.get().resolve("celeste");
    }

    /**
     * A repeated name throws, and the first registration stays in place.
     */
    public static synchronized void registerDomain(String name, Domain domain) {
        if (SPECS.putIfAbsent(name, new ManagedSpec(name, domain)) != null) {
            throw new IllegalArgumentException("Duplicate Celeste config domain: " + name);
        }
    }

    /**
     * The domain named "client" becomes a CLIENT config and every other domain a SERVER config,
     * each stored as celeste/<name>.toml under the config directory.
     */
    public static synchronized void register(ModContainer container) {
        for (ManagedSpec spec : SPECS.values()) {
            container.registerConfig(spec.name.equals("client") ? ModConfig.Type.CLIENT : ModConfig.Type.SERVER,
                    spec, "celeste/" + spec.name + ".toml");
        }
    }

    /** Combines several domains into one that delegates to each of them in order. */
    public static Domain combine(Domain... domains) {
        // Each method visits the domains in argument order; defaults merges each domain's defaults
        // into one fresh in-memory config.
        return new Domain() {
            @Override public CommentedConfig defaults() {
                CommentedConfig result = CommentedConfig.inMemory();
                for (Domain domain : domains) ConfigTree.merge(result, domain.defaults());
                return result;
            }

            @Override public void migrate(CommentedConfig target, Path legacy, List<String> notes)
                throws Exception {
                for (Domain domain : domains) domain.migrate(target, legacy, notes);
            }

            @Override public void validate(UnmodifiableConfig config) {
                for (Domain domain : domains) domain.validate(config);
            }

            @Override public void apply(UnmodifiableConfig config) {
                for (Domain domain : domains) domain.apply(config);
            }
        };
    }

    public static boolean isActive(String name) {
        // A domain counts as active once activate has stored values for it, and stops when
        // acceptConfig receives null.
        return SPECS.containsKey(name) && SPECS.get(name).active != null;
    }

    public static long revision() {
        return revision;
    }

    /** Reads effective values used by the running game, or the defaults when none are active. */
    public static synchronized UnmodifiableConfig get(String name) {
        ManagedSpec spec = spec(name);
        // With nothing active, defaults() is called again on each call, so the result reflects
        // whatever that domain method builds.
        return (spec.active != null ? spec.active : spec.domain.defaults()).unmodifiable();
    }

    /** Returns the current session editor. It is inactive until {@link #save(String)} succeeds. */
    public static synchronized CommentedConfig mutable(String name) {
        ManagedSpec spec = spec(name);
        // The editor is copied lazily and then reused, so changes made through repeated calls pile
        // up in one object until activate or an unload clears it.
        if (spec.editing == null) spec.editing = ConfigTree.copy(get(name));
        return spec.editing;
    }

    /** Validates, writes, and activates the edited domain snapshot. */
    public static synchronized void save(String name) {
        ManagedSpec spec = spec(name);
        // Validating and writing a copy keeps the editor unchanged if validation throws, so the
        // user's edits are not lost on rejection.
        CommentedConfig candidate = ConfigTree.copy(mutable(name));
        spec.domain.validate(candidate);
        // The file goes to the world override path when one was chosen at load, otherwise to the
        // global file.
        try { write(spec.effectivePath(), candidate); }
        catch (Exception exception) {
            throw new IllegalStateException("Could not save " + name + ".toml", exception);
        }
        // Activation discards the editor, so the next mutable call starts from the newly active
        // values.
        activate(Map.of(name, candidate));
    }

    /** Reads the global template file, or the defaults when it does not exist. */
    public static synchronized UnmodifiableConfig getGlobal(String name) {
        try {
            Path file = root().resolve(name + ".toml");
            // This always reads the global file under the config root and ignores any world
            // override.
            return (Files.exists(file) ? read(file) : spec(name).domain.defaults()).unmodifiable();
        } catch (Exception exception) {
            throw new IllegalStateException("Could not read global " + name, exception);
        }
    }

    public static synchronized CommentedConfig mutableGlobal(String name) {
        return ConfigTree.copy(getGlobal(name));
    }

    /** Saves the shared profile used by opened worlds. Running world values are never mutated. */
    public static synchronized void saveGlobal(String name) {
        // The values come from the session editor, not from the global file, and nothing is
        // activated, so the running world keeps its values.
        CommentedConfig config = ConfigTree.copy(mutable(name));
        // The time stamp lets a later world load see this profile as newer: a global revision of 5
        // against a world revision of 3 replaces the world's values.
        config.set(List.of("__celeste", "profile_revision"), System.currentTimeMillis());
        spec(name).domain.validate(config);
        try { write(root().resolve(name + ".toml"), config); }
        catch (Exception exception) {
            throw new IllegalStateException("Could not save global " + name, exception);
        }
    }

    /** Loads all complete domain files before accepting any changed value. */
    public static synchronized void reload(MinecraftServer server) {
        // Candidates are gathered first so that any missing, unreadable or invalid file aborts the
        // whole reload before any domain changes.
        Map<String, CommentedConfig> candidates = new LinkedHashMap<>();
        try {
            for (String name : SERVER_NAMES) {
                ManagedSpec spec = spec(name);
                Path file = spec.effectivePath();
                // A missing file is recreated from the legacy directory under the config root,
                // migrated on top of the defaults.
                if (!Files.exists(file))
                    write(file, migrated(spec, FMLPaths.CONFIGDIR.get()
                        .resolve("celeste_configs"), spec.domain.defaults()));
                CommentedConfig candidate = read(file);
                spec.domain.validate(candidate);
                candidates.put(name, candidate);
            }
        } catch (Exception exception) {
            throw new IllegalArgumentException("Celeste reload rejected: "
                + exception.getMessage(), exception);
        }
        // All domains are activated together, then entity stats, online players and connected
        // clients are refreshed from the new values.
        activate(candidates);
        EntityStatController.refreshAll(server);
        PlayerProgressionEvents.refreshOnlinePlayers(server);
        ConfigSyncEvents.syncToAll(server);
    }

    public static synchronized Map<String, String> exportSnapshots() {
        Map<String, String> result = new LinkedHashMap<>();
        for (String name : SERVER_NAMES)
            if (isActive(name)) result.put(name, encode(get(name)));
        // The returned map is an immutable copy.
        return Map.copyOf(result);
    }

    public static synchronized void acceptSnapshots(Map<String, String> snapshots) {
        Map<String, CommentedConfig> candidates = new LinkedHashMap<>();
        for (String name : SERVER_NAMES) {
            String text = snapshots.get(name);
            // Domains absent from the map keep their current values; names outside SERVER_NAMES
            // are never read.
            if (text == null) continue;
            CommentedConfig candidate = parse(text);
            spec(name).domain.validate(candidate);
            candidates.put(name, candidate);
        }
        activate(candidates);
    }

    public static synchronized void installForTests(String name, CommentedConfig config) {
        // Unlike restoreForTests, this validates the config before installing it.
        spec(name).domain.validate(config);
        activate(Map.of(name, ConfigTree.copy(config)));
    }

    public static synchronized void restoreForTests(String name, UnmodifiableConfig config) {
        activate(Map.of(name, ConfigTree.copy(config)));
    }

    private static void activate(Map<String, CommentedConfig> candidates) {
        // The previous active configs are recorded, null for domains never active, so a failure
        // can put every touched domain back.
        Map<String, CommentedConfig> previous = new LinkedHashMap<>();
        for (String name : candidates.keySet()) previous.put(name, spec(name).active);
        try {
            candidates.forEach((name, candidate) -> {
                ManagedSpec spec = spec(name);
                // A copy is stored so later changes to the caller's candidate do not reach the
                // active values.
                spec.active = ConfigTree.copy(candidate);
                spec.editing = null;
            });
            // Apply runs only after every domain has its new values stored; if any apply throws,
            // the catch below restores the previous configs.
            for (String name : candidates.keySet())
                spec(name).domain.apply(spec(name).active.unmodifiable());
            ++revision;
            // The loader's config objects are updated only after the revision bump.
            candidates.forEach((name, candidate) -> spec(name).mirrorActive());
        } catch (RuntimeException exception) {
            // Rollback clears the editors as well, then reapplies only the domains that had
            // previous values, and rethrows the original exception.
            previous.forEach((name, config) -> {
                spec(name).active = config;
                spec(name).editing = null;
            });
            previous.forEach((name, config) -> {
                if (config != null) spec(name).domain.apply(config.unmodifiable());
            });
            throw exception;
        }
    }

    private static ManagedSpec spec(String name) {
        ManagedSpec result = SPECS.get(name);
        if (result == null) throw new IllegalStateException("Unregistered Celeste config " + name);
        return result;
    }

    public static CommentedConfig read(Path path) throws Exception {
        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            CommentedConfig config = CommentedConfig.inMemory();
            // REPLACE parsing into a fresh config yields exactly the file's contents.
            new TomlParser().parse(reader, config, ParsingMode.REPLACE);
            return config;
        }
    }

    public static CommentedConfig parse(String text) {
        CommentedConfig config = CommentedConfig.inMemory();
        new TomlParser().parse(new StringReader(text), config, ParsingMode.REPLACE);
        return config;
    }

    public static String encode(UnmodifiableConfig config) {
        StringWriter writer = new StringWriter();
        new TomlWriter().write(config, writer);
        return writer.toString();
    }

    public static void write(Path path, UnmodifiableConfig config) throws Exception {
        // Parent directories are created first because world override and backup paths may not
        // exist yet.
        Files.createDirectories(path.toAbsolutePath().getParent());
        // Atomic replacement leaves a reader with either the old file or the complete new one.
        new TomlWriter().write(config, path, WritingMode.REPLACE_ATOMIC);
    }

    private static synchronized Path backup(Path legacyRoot) throws Exception {
        Path key = legacyRoot.toAbsolutePath().normalize();
        // A second call for the same normalized root returns the first archive instead of copying
        // again.
        if (BACKUPS.containsKey(key)) return BACKUPS.get(key);
        // The millisecond time stamp keeps archives from separate runs apart.
        Path directory = FMLPaths.CONFIGDIR.get().resolve("celeste-backups")
            .resolve(LocalDateTime.now().format(
                DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS")));
        Files.createDirectories(directory);
        List<String> manifest = new ArrayList<>();
        // A missing legacy directory still yields an archive with an empty checksum list.
        if (Files.isDirectory(key)) try (Stream<Path> paths = Files.walk(key)) {
            for (Path source : paths.filter(Files::isRegularFile).toList()) {
                Path relative = key.relativize(source);
                Path destination = directory.resolve("legacy").resolve(relative).normalize();
                // A relative path that normalizes outside the backup directory aborts the backup.
                if (!destination.startsWith(directory.toAbsolutePath().normalize()))
                    throw new IllegalStateException("Invalid backup path");
                Files.createDirectories(destination.getParent());
                Files.copy(source, destination, StandardCopyOption.COPY_ATTRIBUTES);
                // Each copy is compared byte for byte with its source before it is recorded, so a
                // bad copy stops migration.
                byte[] original = Files.readAllBytes(source), copied = Files.readAllBytes(destination);
                if (!Arrays.equals(original, copied))
                    throw new IllegalStateException("Backup differs: " + source);
                // Entries take the form "<sha256 hex>  <relative path>", one per copied file.
                manifest.add(HexFormat.of().formatHex(MessageDigest
                    .getInstance("SHA-256").digest(original)) + "  " + relative);
            }
        }
        // A parrys.json beside the legacy directory, not inside it, is archived too.
        Path oldParry = key.getParent().resolve("parrys.json");
        if (Files.isRegularFile(oldParry)) Files.copy(oldParry, directory.resolve("parrys.json"));
        Files.write(directory.resolve("SHA256SUMS.txt"), manifest, StandardCharsets.UTF_8);
        // The archive is cached only after every step succeeds, so a failed backup is retried on
        // the next call.
        BACKUPS.put(key, directory);
        return directory;
    }

    private static CommentedConfig migrated(ManagedSpec spec, Path legacy, UnmodifiableConfig base)
        throws Exception {
        // The backup comes first so the legacy files are archived before the domain's migrate
        // reads them.
        Path archive = backup(legacy);
        CommentedConfig target = ConfigTree.copy(base);
        List<String> notes = new ArrayList<>();
        spec.domain.migrate(target, legacy, notes);
        // Stamping schema version 1 keeps correct from migrating this file again.
        target.set(List.of("__celeste", "schema_version"), 1);
        target.setComment(List.of("__celeste"),
            "Internal format metadata. Disk edits apply with /celeste reload or after reopening the world.");
        spec.domain.validate(target);
        // Each domain writes its own notes file, so domains sharing one archive do not overwrite
        // each other.
        Files.write(archive.resolve(spec.name + "-migration.txt"), notes, StandardCharsets.UTF_8);
        return target;
    }

    /**
     * validate signals rejection by throwing; apply pushes accepted values into the game.
     */
    public interface Domain {
        CommentedConfig defaults();
        void migrate(CommentedConfig target, Path legacy, List<String> notes) throws Exception;
        void validate(UnmodifiableConfig config);
        void apply(UnmodifiableConfig config);
    }

    private static final class ManagedSpec implements IConfigSpec {
        private final String name;
        private final Domain domain;
        /**
         * Captured in validateSpec and later used to ask for the file path.
         */
        private ModConfig registration;
        /**
         * The loader's live config, which mirrorActive overwrites with the active values.
         */
        private ILoadedConfig loaded;
        private CommentedConfig active;
        private CommentedConfig editing;
        /**
         * World override path chosen on load, or null to fall back to the global file.
         */
        private Path currentPath;

        private ManagedSpec(String name, Domain domain) {
            this.name = name;
            this.domain = domain;
        }

        @Override public boolean isEmpty() {
            // Returning false keeps NeoForge loading and correcting the file even though the spec
            // declares no entries.
            return false;
        }

        @Override public void validateSpec(ModConfig config) {
            registration = config;
        }

        @Override public boolean isCorrect(UnmodifiableCommentedConfig config) {
            // A missing default key sends the file to correct; bad values instead throw from
            // validate.
            if (!containsDefaults(config, domain.defaults())) return false;
            domain.validate(config);
            return true;
        }

        @Override public void correct(CommentedConfig config) {
            try {
                // A file with no schema_version reads as 0 and gets migrated legacy values as its
                // additions; newer files get the plain defaults.
                long schema = config.getLongOrElse(List.of("__celeste", "schema_version"), 0);
                CommentedConfig additions = schema < 1
                    ? migrated(this, FMLPaths.CONFIGDIR.get().resolve("celeste_configs"),
                    domain.defaults()) : domain.defaults();
                ConfigTree.mergeMissing(config, additions);
                config.set(List.of("__celeste", "schema_version"), 1);
                config.setComment(List.of("__celeste"),
                    "Internal format metadata. Disk edits apply with /celeste reload or after reopening the world.");
                domain.validate(config);
            } catch (Exception exception) {
                throw new IllegalArgumentException("Could not migrate " + name + ".toml", exception);
            }
        }

        @Override public void acceptConfig(ILoadedConfig value) { synchronized (UnifiedConfig.class) {
            if (value == null) {
                loaded = null;
                active = null;
                editing = null;
                currentPath = null;
                return;
            }
            // Only the first load, or a load with nothing active, picks values; later loads of a
            // file-backed config keep the active values.
            boolean firstLoad = loaded == null || active == null;
            loaded = value;
            boolean fileBacked = false;
            // A config with no file path throws here and is treated as not file-backed, so it
            // skips the world file lookup below.
            try { currentPath = registration.getFullPath(); fileBacked = true; }
            catch (IllegalStateException ignored) { currentPath = null; }
            // Disk edits picked up by the loader are overwritten with the active values; they take
            // effect only through reload or a new world load.
            if (!firstLoad && fileBacked) {
                mirrorActive();
                return;
            }
            CommentedConfig candidate = ConfigTree.copy(value.config());
            try {
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                // The world files apply only to server-side domains while a server is running.
                if (fileBacked && !name.equals("client") && server != null) {
                    Path serverConfig = server.getWorldPath(LevelResource.ROOT)
                        .resolve("serverconfig");
                    Path override = serverConfig.resolve("celeste").resolve(name + ".toml");
                    Path legacy = serverConfig.resolve("celeste_configs");
                    Path globalFile = UnifiedConfig.root().resolve(name + ".toml");
                    // Source order: an existing world override, then a legacy world directory,
                    // then a global profile that saveGlobal has stamped.
                    if (Files.exists(override)) {
                        candidate = UnifiedConfig.read(override);
                    } else if (Files.isDirectory(legacy)) {
                        candidate = UnifiedConfig.migrated(this, legacy, candidate);
                        UnifiedConfig.write(override, candidate);
                    } else if (Files.isRegularFile(globalFile)) {
                        CommentedConfig global = UnifiedConfig.read(globalFile);
                        // A global file with no positive profile revision was never saved as a
                        // profile, so the loader's values stay in place.
                        if (global.getLongOrElse(
                            List.of("__celeste", "profile_revision"), 0) > 0) {
                            candidate = global;
                            UnifiedConfig.write(override, candidate);
                        }
                    }
                    if (Files.exists(override)) {
                        CommentedConfig global = Files.isRegularFile(globalFile)
                            ? UnifiedConfig.read(globalFile)
                            : UnifiedConfig.spec(name).domain.defaults();
                        long globalProfile = global.getLongOrElse(
                            List.of("__celeste", "profile_revision"), 0);
                        long worldProfile = candidate.getLongOrElse(
                            List.of("__celeste", "profile_revision"), 0);
                        // A newer global profile replaces the world's values and is copied into
                        // the override file.
                        if (globalProfile > worldProfile) {
                            candidate = global;
                            UnifiedConfig.write(override, candidate);
                        }
                        // Saving this domain now writes to the world override, not the global
                        // file.
                        currentPath = override;
                    }
                }
                domain.validate(candidate);
                activate(Map.of(name, candidate));
            } catch (Exception exception) {
                throw new IllegalArgumentException("Could not load Celeste " + name + ".toml",
                    exception);
            }
        }
        }

        private Path effectivePath() {
            // Falls back to celeste/<name>.toml under the config root.
            return currentPath != null ? currentPath : UnifiedConfig.root().resolve(name + ".toml");
        }

        private void mirrorActive() {
            // Does nothing before the loader has delivered a config or while nothing is active.
            if (loaded == null || active == null) return;
            // Clearing first removes keys that the active values no longer hold.
            loaded.config().clear();
            ConfigTree.merge(loaded.config(), active);
        }
    }

    private static boolean containsDefaults(UnmodifiableConfig config, UnmodifiableConfig defaults) {
        for (UnmodifiableConfig.Entry entry : defaults.entrySet()) {
            // A one-element path keeps a key containing dots from being split into nested keys.
            Object actual = config.get(List.of(entry.getKey()));
            if (actual == null) return false;
            // Nested tables are checked recursively; leaf value types are not compared, and extra
            // keys in the config are allowed.
            if (entry.getValue() instanceof UnmodifiableConfig expected) {
                if (!(actual instanceof UnmodifiableConfig table)
                    || !containsDefaults(table, expected)) return false;
            }
        }
        return true;
    }
}
