// Stand-in for Minecraft's StringRepresentable (not served by a registry): only what celestemod uses.
package net.minecraft.util;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final E[] values;
        private final Codec<E> codec;

        public EnumCodec(E[] values) {
            this.values = values;
            // The codec always reads and writes the serialized name, while the game's codec
            // switches to the enum ordinal under ops that compress maps.
            this.codec = Codec.STRING.comapFlatMap(name -> {
                E value = byName(name);
                return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown element name:" + name);
            }, StringRepresentable::getSerializedName);
        }

        public E byName(String name) {
            for (E value : values) {
                if (value.getSerializedName().equals(name)) {
                    return value;
                }
            }
            return null;
        }

        public E byName(String name, E fallback) {
            E value = byName(name);
            return value != null ? value : fallback;
        }

        @Override
        public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) {
            return codec.encode(input, ops, prefix);
        }

        @Override
        public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) {
            return codec.decode(ops, input);
        }
    }
}
