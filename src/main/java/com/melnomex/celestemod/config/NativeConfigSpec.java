/*
 * Implements a small configuration model: a Builder collects typed ConfigValue handles with dotted
 * paths, comments and validators, and build() freezes them into a NativeConfigSpec that each
 * handle points back to. Each handle starts at its default. apply installs loaded data after
 * validation and type normalization, while set validates a runtime change and forwards it to
 * UnifiedConfig when the handle is bound to an active domain. Saving groups handles by bound
 * domain and asks UnifiedConfig to save each domain, so unbound handles are never saved.
 */
package com.melnomex.celestemod.config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A minimal internal configuration declaration.
 */
public final class NativeConfigSpec {
    private final String legacyName;
    private final List<ConfigValue<?>> values;
    /**
     * volatile so a flag set by loaded() on one thread is seen by isLoaded() on another.
     */
    private volatile boolean loaded;

    private NativeConfigSpec(String legacyName, List<ConfigValue<?>> values) {
        this.legacyName = legacyName;
        // Copied into an immutable list, so later Builder definitions do not reach this spec; each
        // handle then gets the back-reference that ConfigValue.save relies on.
        this.values = List.copyOf(values);
        this.values.forEach(value -> value.spec = this);
    }

    public String legacyName() { return legacyName; }

    public List<ConfigValue<?>> values() { return values; }

    public boolean isLoaded() { return loaded; }

    void loaded() { loaded = true; }

    public void save() {
        // LinkedHashSet keeps first-seen order and drops duplicates, so a domain shared by several
        // values is saved once; unbound values with a null domain are skipped, and if none are
        // bound nothing is saved.
        Set<String> domains = new LinkedHashSet<>();
        for (ConfigValue<?> value : values) {
            if (value.domain != null) {
                domains.add(value.domain);
            }
        }
        for (String domain : domains) {
            UnifiedConfig.save(domain);
        }
    }

    /**
     * Handle for one setting: value holds the live setting and starts equal to the default, while
     * domain and path stay null until bind is called.
     */
    public static class ConfigValue<T> implements Supplier<T> {
        private NativeConfigSpec spec;
        private final String legacyPath;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private final String comment;
        /**
         * volatile so a change made by set or apply is visible to threads reading through get
         * without locking.
         */
        private volatile T value;
        private String domain;
        private String path;

        ConfigValue(String legacyPath, T defaultValue, Predicate<Object> validator, String comment) {
            this.legacyPath = legacyPath;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
            this.validator = validator;
            this.comment = comment;
        }

        @Override
        public T get() { return value; }

        public T getDefault() { return defaultValue; }

        public String legacyPath() { return legacyPath; }

        public String domain() { return domain; }

        public String path() { return path; }

        public String comment() { return comment; }

        /**
         * Delegates to the predicate given by the subclass or the Builder; for lists this checks
         * both the list type and each element.
         */
        public boolean accepts(Object candidate) { return validator.test(candidate); }

        public void bind(String domain, String path) {
            this.domain = domain;
            this.path = path;
        }

        /**
         * Validates before storing, so an invalid value throws IllegalArgumentException and leaves
         * the current value unchanged; the local value is still updated when no domain is bound or
         * the domain is inactive, and then nothing is forwarded.
         */
        public void set(T newValue) {
            if (!accepts(newValue)) {
                throw new IllegalArgumentException("Invalid configuration value for " + legacyPath);
            }
            this.value = newValue;
            if (domain != null && UnifiedConfig.isActive(domain)) {
                UnifiedConfig.mutable(domain).set(path, newValue);
            }
        }

        /**
         * After validation, numbers are converted to the default's boxed type: a Long 40 for an
         * Integer default becomes Integer 40, and an Integer 1 for a Double default becomes 1.0.
         * Lists are stored as unmodifiable copies, and anything else is stored as is.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        void apply(Object newValue) {
            if (!accepts(newValue)) {
                throw new IllegalArgumentException("Invalid configuration value for " + path);
            }
            if (defaultValue instanceof Integer && newValue instanceof Number number) {
                this.value = (T) Integer.valueOf(number.intValue());
            } else if (defaultValue instanceof Double && newValue instanceof Number number) {
                this.value = (T) Double.valueOf(number.doubleValue());
            } else if (newValue instanceof List<?> list) {
                this.value = (T) List.copyOf(list);
            } else {
                this.value = (T) newValue;
            }
        }

        /**
         * Needs spec, which is set only when build() includes this handle; it saves every domain
         * of the whole spec, not just this value's domain.
         */
        public void save() {
            spec.save();
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, String comment) {
            // Only a Boolean passes, so a String such as "true" is rejected.
            super(path, defaultValue, value -> value instanceof Boolean, comment);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max, String comment) {
            // A number passes only if it is finite, whole, fits in an int and lies within min..max
            // inclusive: with range 20..1_200, 40.0 passes, 40.5 fails because 40.5 != 40, and NaN
            // fails the finiteness check.
            super(path, defaultValue, value -> value instanceof Number number
                    && Double.isFinite(number.doubleValue())
                    && number.doubleValue() == number.intValue()
                    && number.intValue() >= min
                    && number.intValue() <= max, comment);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max, String comment) {
            // Bounds are inclusive and non-finite values fail, so with 0.0..0.25 both 0.0 and 0.25
            // pass while NaN and 0.26 fail.
            super(path, defaultValue, value -> value instanceof Number number
                            && Double.isFinite(number.doubleValue())
                            && number.doubleValue() >= min
                            && number.doubleValue() <= max,
                    comment);
        }
    }

    public static final class Builder {
        private final String name;
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        /**
         * Pending comment for the next definition only; add resets it to empty.
         */
        private String comment = "";

        public Builder(String name) { this.name = name; }

        public Builder push(String section) { sections.add(section); return this; }

        /**
         * Removes the innermost section; calling it with no section pushed throws, because
         * removeLast fails on an empty list.
         */
        public Builder pop() { sections.removeLast(); return this; }

        /**
         * Several lines are joined with newlines into one comment string.
         */
        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }

        private String path(String name) {
            // Joins the open sections with dots, so sections [event] and name shower_chance give
            // "event.shower_chance"; with no open section the bare name is used.
            return sections.isEmpty() ? name : String.join(".", sections) + "." + name;
        }

        private <T extends ConfigValue<?>> T add(T value) {
            values.add(value);
            comment = "";
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max, comment));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max, comment));
        }

        /**
         * The element supplier is ignored and the default is stored as an unmodifiable copy; the
         * list validator requires a List whose every element passes the element predicate, so an
         * empty list always passes.
         */
        @SuppressWarnings("unused")
        public ConfigValue<List<? extends String>> defineListAllowEmpty(
                String name,
                List<? extends String> defaultValue,
                Supplier<String> ignored,
                Predicate<Object> validator) {

            return add(new ConfigValue<>(
                    path(name),
                    List.copyOf(defaultValue),
                    value -> value instanceof List<?> list && list.stream().allMatch(validator),
                    comment
            ));
        }

        /**
         * Passes the builder's live list, which the spec constructor copies.
         */
        public NativeConfigSpec build() { return new NativeConfigSpec(name, values); }
    }
}
