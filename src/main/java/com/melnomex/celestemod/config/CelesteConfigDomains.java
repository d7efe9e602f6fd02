/*
 * Registers six named config domains with UnifiedConfig, each supplying defaults, legacy
 * migration, validation and apply steps. Core forwards all four steps to CoreSettingsDomain under
 * its domain name. Combat and world pair a Core with an extra domain through
 * UnifiedConfig.combine, while economy joins the core settings and EconomyConfigDomain by hand.
 * The extra domains delegate to DefenseBalanceConfig, MonsterSpawnRules and BlocksConfig.
 */
package com.melnomex.celestemod.config;

import com.melnomex.celestemod.mechanics.defense.DefenseBalanceConfig;
import com.melnomex.celestemod.mechanics.entities.UniversalEntityConfig;
import com.melnomex.celestemod.mechanics.spawn.MonsterSpawnRules;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.nio.file.Path;
import java.util.List;

public final class CelesteConfigDomains {
    private CelesteConfigDomains() {
    }

    public static void register() {
        UnifiedConfig.registerDomain("client", new Core("client"));
        UnifiedConfig.registerDomain("combat", UnifiedConfig.combine(new Core("combat"), new DefenseDomain()));
        UnifiedConfig.registerDomain("entities", new UniversalEntityConfig());
        UnifiedConfig.registerDomain("equipment", new EquipmentConfigDomain());
        UnifiedConfig.registerDomain("world", UnifiedConfig.combine(new Core("world"), new WorldDomain()));
        UnifiedConfig.registerDomain("economy", new EconomyConfigDomainWithCore());
    }

    /**
     * name is passed through to every CoreSettingsDomain call, so one record type serves client,
     * combat and world.
     */
    private record Core(String name) implements UnifiedConfig.Domain {
        @Override
        public CommentedConfig defaults() {
            return CoreSettingsDomain.defaults(name);
        }

        @Override
        public void migrate(CommentedConfig target, Path legacy, List<String> notes) throws Exception {
            CoreSettingsDomain.migrate(name, target, legacy, notes);
        }

        @Override
        public void validate(UnmodifiableConfig config) {
            CoreSettingsDomain.validate(name, config);
        }

        @Override
        public void apply(UnmodifiableConfig config) {
            CoreSettingsDomain.apply(name, config);
        }

    }

    /**
     * Adds the defense balance formula to the combat domain; migrate reads defense.yml from the
     * legacy root and records its note once that call returns.
     */
    private static final class DefenseDomain implements UnifiedConfig.Domain {
        @Override
        public CommentedConfig defaults() {
            var config = CommentedConfig.inMemory();
            DefenseBalanceConfig.addDefaults(config);
            return config;
        }

        @Override
        public void migrate(CommentedConfig target, Path legacy, List<String> notes) {
            DefenseBalanceConfig.migrateLegacy(target, legacy.resolve("defense.yml"));
            notes.add("Imported the legacy defense formula into combat.toml.");
        }

        @Override
        public void validate(UnmodifiableConfig config) {
            DefenseBalanceConfig.validateUnified(config);
        }

        @Override
        public void apply(UnmodifiableConfig config) {
            DefenseBalanceConfig.applyUnified(config);
        }
    }

    /**
     * Adds monster spawn rules and mining blacklists to the world domain.
     */
    private static final class WorldDomain implements UnifiedConfig.Domain {
        @Override
        public CommentedConfig defaults() {
            var config = CommentedConfig.inMemory();
            MonsterSpawnRules.addDefaults(config);
            // The default is an empty mining.blacklists table, which BlocksConfig.validate accepts
            // and BlocksConfig.apply turns into no blacklists.
            config.set("mining.blacklists", CommentedConfig.inMemory());
            config.setComment("mining.blacklists",
                    "Optional block IDs blocked at each Celeste mining level. Datapack tags still apply.");
            return config;
        }

        @Override
        public void migrate(CommentedConfig target, Path legacy, List<String> notes) throws Exception {
            // Spawn rules migrate first; BlocksConfig.migrateLegacy can throw on a malformed level
            // file, which ends this migrate before its note is added.
            MonsterSpawnRules.migrateLegacy(target, legacy.resolve("spawn_control.yml"));
            BlocksConfig.migrateLegacy(target, legacy, notes);
            notes.add("Imported world spawn rules and block mining lists into world.toml.");
        }

        @Override
        public void validate(UnmodifiableConfig config) {
            MonsterSpawnRules.validateConfig(config);
            BlocksConfig.validate(config);
        }

        @Override
        public void apply(UnmodifiableConfig config) {
            // Spawn rules are applied before BlocksConfig replaces its blacklist map.
            MonsterSpawnRules.applyConfig(config);
            BlocksConfig.apply(config);
        }
    }

    /**
     * Economy combines the core settings and EconomyConfigDomain by hand instead of through
     * UnifiedConfig.combine, calling the core step first in each method.
     */
    private static final class EconomyConfigDomainWithCore implements UnifiedConfig.Domain {
        private final EconomyConfigDomain economy = new EconomyConfigDomain();

        @Override
        public CommentedConfig defaults() {
            var config = CoreSettingsDomain.defaults("economy");
            // The economy defaults are merged into the core defaults, so both sets of keys end up
            // in one config.
            ConfigTree.merge(config, economy.defaults());
            return config;
        }

        @Override
        public void migrate(CommentedConfig target, Path legacy, List<String> notes) throws Exception {
            CoreSettingsDomain.migrate("economy", target, legacy, notes);
            economy.migrate(target, legacy, notes);
        }

        @Override
        public void validate(UnmodifiableConfig config) {
            // If core validation throws, the economy keys are never checked.
            CoreSettingsDomain.validate("economy", config);
            economy.validate(config);
        }

        @Override
        public void apply(UnmodifiableConfig config) {
            CoreSettingsDomain.apply("economy", config);
            economy.apply(config);
        }
    }
}
