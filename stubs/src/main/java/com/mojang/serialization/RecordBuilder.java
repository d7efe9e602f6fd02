// Stand-in for DataFixerUpper's RecordBuilder (not served by a registry): collects a map's fields while encoding.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public interface RecordBuilder<T> {
    DynamicOps<T> ops();

    RecordBuilder<T> add(T key, T value);

    RecordBuilder<T> add(T key, DataResult<T> value);

    default RecordBuilder<T> add(String key, T value) {
        return add(ops().createString(key), value);
    }

    default RecordBuilder<T> add(String key, DataResult<T> value) {
        return add(ops().createString(key), value);
    }

    RecordBuilder<T> withErrorsFrom(DataResult<?> result);

    DataResult<T> build(T prefix);

    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        private final Map<T, T> entries = new LinkedHashMap<>();
        private final List<String> errors = new ArrayList<>();

        public MapBuilder(DynamicOps<T> ops) {
            this.ops = ops;
        }

        @Override
        public DynamicOps<T> ops() {
            return ops;
        }

        @Override
        public RecordBuilder<T> add(T key, T value) {
            entries.put(key, value);
            return this;
        }

        @Override
        public RecordBuilder<T> add(T key, DataResult<T> value) {
            value.ifSuccess(v -> entries.put(key, v));
            value.ifError(e -> errors.add(e.message()));
            return this;
        }

        @Override
        public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
            result.error().ifPresent(e -> errors.add(e.message()));
            return this;
        }

        @Override
        public DataResult<T> build(T prefix) {
            Map<T, T> all = new LinkedHashMap<>();
            if (prefix != null && !prefix.equals(ops.empty())) {
                DataResult<Stream<Pair<T, T>>> existing = ops.getMapValues(prefix);
                if (existing.isError()) {
                    return DataResult.error(() -> "Not a map: " + prefix);
                }
                existing.getOrThrow().forEach(p -> all.put(p.getFirst(), p.getSecond()));
            }
            all.putAll(entries);
            T built = ops.createMap(all);
            if (!errors.isEmpty()) {
                String message = String.join("; ", errors);
                return DataResult.error(() -> message, built);
            }
            return DataResult.success(built);
        }
    }
}
