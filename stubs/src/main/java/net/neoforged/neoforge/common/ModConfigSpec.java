// Stand-in for NeoForge's ModConfigSpec (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModConfigSpec implements IConfigSpec {
    private final Config spec;
    private final List<ConfigValue<?>> values;
    private ILoadedConfig loadedConfig;

    private ModConfigSpec(Config spec, List<ConfigValue<?>> values) {
        this.spec = spec;
        this.values = values;
    }

    public Config getSpec() {
        return spec;
    }

    public boolean isLoaded() {
        return loadedConfig != null;
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * Does no checking in this stub, unlike NeoForge, which rejects a value whose restart type
     * does not suit the config type.
     */
    @Override
    public void validateSpec(ModConfig config) {
    }

    @Override
    public boolean isCorrect(UnmodifiableCommentedConfig config) {
        for (ConfigValue<?> value : values) {
            ValueSpec valueSpec = spec.get(value.path);
            if (!valueSpec.test(config.get(value.path))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keys the spec does not define are left in place here, unlike NeoForge, which removes such
     * entries while correcting.
     */
    @Override
    public void correct(CommentedConfig config) {
        for (ConfigValue<?> value : values) {
            ValueSpec valueSpec = spec.get(value.path);
            if (!valueSpec.test(config.get(value.path))) {
                config.set(value.path, valueSpec.defaultValue.get());
            }
            if (valueSpec.comment != null) {
                config.setComment(value.path, valueSpec.comment);
            }
        }
    }

    @Override
    public void acceptConfig(ILoadedConfig config) {
        this.loadedConfig = config;
    }

    public void save() {
        if (loadedConfig == null) {
            throw new IllegalStateException("Cannot save config value without assigned Config object present");
        }
        loadedConfig.save();
    }

    private CommentedConfig loaded() {
        if (loadedConfig == null) {
            throw new IllegalStateException("Cannot get config value before config is loaded.");
        }
        return loadedConfig.config();
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    static final class ValueSpec {
        private final Supplier<?> defaultValue;
        private final Predicate<Object> validator;
        private final String comment;

        ValueSpec(Supplier<?> defaultValue, Predicate<Object> validator, String comment) {
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.comment = comment;
        }

        boolean test(Object value) {
            return value != null && validator.test(value);
        }
    }

    public static class Builder {
        private final Config spec = Config.inMemoryUniversal();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(split(path));
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String path, Supplier<?> defaultValue, Predicate<Object> validator,
                java.util.function.Function<List<String>, V> factory) {
            List<String> fullPath = new ArrayList<>(currentPath);
            fullPath.addAll(split(path));
            spec.set(fullPath, new ValueSpec(defaultValue, validator, comment));
            comment = null;
            V value = factory.apply(Collections.unmodifiableList(fullPath));
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(path, () -> defaultValue, o -> type.isInstance(o),
                    p -> new ConfigValue<>(p, () -> defaultValue));
        }

        /**
         * Any Number inside the bounds passes here, so a stored 3.7 is kept and read back as 3 by
         * IntValue.convert; NeoForge's range check accepts only Integer and corrects anything
         * else.
         */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, () -> defaultValue,
                    o -> o instanceof Number n && n.longValue() >= min && n.longValue() <= max,
                    p -> new IntValue(p, () -> defaultValue));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            Class<V> type = defaultValue.getDeclaringClass();
            return add(path, defaultValue::name, o -> EnumValue.parse(type, o) != null,
                    p -> new EnumValue<>(p, () -> defaultValue, type));
        }

        /**
         * newElementSupplier is ignored in this stub; NeoForge keeps it so its config screen can
         * create new list entries.
         */
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, elementValidator, false);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, elementValidator, true);
        }

        private <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator, boolean allowEmpty) {
            Supplier<List<? extends T>> defaults = () -> new ArrayList<>(defaultValue);
            return add(path, defaults, o -> o instanceof List<?> list && (allowEmpty || !list.isEmpty())
                    && list.stream().allMatch(elementValidator), p -> new ConfigValue<>(p, defaults));
        }

        public ModConfigSpec build() {
            ModConfigSpec built = new ModConfigSpec(spec, new ArrayList<>(values));
            for (ConfigValue<?> value : values) {
                value.spec = built;
            }
            return built;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private ModConfigSpec spec;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            if (spec == null) {
                throw new IllegalStateException("Cannot get config value before spec is built");
            }
            Object raw = spec.loaded().get(path);
            return raw == null ? getDefault() : convert(raw);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        Object toStored(T value) {
            return value;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        public void set(T value) {
            if (spec == null) {
                throw new IllegalStateException("Cannot set config value before spec is built");
            }
            spec.loaded().set(path, toStored(value));
        }

        public void save() {
            spec.save();
        }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        IntValue(List<String> path, Supplier<Integer> defaultSupplier) {
            super(path, defaultSupplier);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }

        @Override
        public int getAsInt() {
            return get();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(List<String> path, Supplier<T> defaultSupplier, Class<T> type) {
            super(path, defaultSupplier);
            this.type = type;
        }

        static <T extends Enum<T>> T parse(Class<T> type, Object raw) {
            if (type.isInstance(raw)) {
                return type.cast(raw);
            }
            if (raw instanceof String name) {
                for (T constant : type.getEnumConstants()) {
                    if (constant.name().equalsIgnoreCase(name)) {
                        return constant;
                    }
                }
            }
            return null;
        }

        @Override
        T convert(Object raw) {
            T value = parse(type, raw);
            return value == null ? getDefault() : value;
        }

        @Override
        Object toStored(T value) {
            return value.name();
        }
    }
}
