// Stand-in for FML's ConfigTracker (not served by a registry): loads a registered config through its spec with night-config, for the host.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import net.neoforged.fml.event.config.ModConfigEvent;

public final class ConfigTracker {
    private ConfigTracker() {
    }

    /**
     * Unlike NeoForge, this stub attaches no file watcher, so edits to the file on disk are picked
     * up only when reloadConfig is called.
     */
    public static void loadConfig(ModConfig config, Path configDir) {
        Path path = configDir.resolve(config.getFileName()).toAbsolutePath().normalize();
        IConfigSpec spec = config.getSpec();
        spec.validateSpec(config);
        CommentedConfig data = read(path);
        IConfigSpec.ILoadedConfig loaded = new IConfigSpec.ILoadedConfig() {
            @Override
            public CommentedConfig config() {
                return data;
            }

            @Override
            public void save() {
                write(path, data);
            }
        };
        if (!spec.isCorrect(data)) {
            spec.correct(data);
            loaded.save();
        }
        config.setFullPath(path);
        spec.acceptConfig(loaded);
        config.getContainer().getEventBus().post(new ModConfigEvent.Loading(config));
    }

    /** As when a world closes: the spec is handed null, so the next loadConfig is a first load. */
    public static void unloadConfig(ModConfig config) {
        config.getSpec().acceptConfig(null);
    }

    public static void reloadConfig(ModConfig config) {
        Path path = config.getFullPath();
        IConfigSpec spec = config.getSpec();
        CommentedConfig data = read(path);
        IConfigSpec.ILoadedConfig loaded = new IConfigSpec.ILoadedConfig() {
            @Override
            public CommentedConfig config() {
                return data;
            }

            @Override
            public void save() {
                write(path, data);
            }
        };
        if (!spec.isCorrect(data)) {
            spec.correct(data);
            loaded.save();
        }
        spec.acceptConfig(loaded);
        config.getContainer().getEventBus().post(new ModConfigEvent.Reloading(config));
    }

    private static CommentedConfig read(Path path) {
        if (!Files.exists(path)) {
            return TomlFormat.newConfig();
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return new TomlParser().parse(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void write(Path path, CommentedConfig data) {
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        new TomlWriter().write(data, path, WritingMode.REPLACE);
    }
}
