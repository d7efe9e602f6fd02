// Stand-in for Minecraft's ByteBufCodecs (not served by a registry): only what celestemod uses.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((buf, v) -> buf.writeByte(v), ByteBuf::readByte);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);

    /**
     * Falls back to BuiltInRegistries when the buffer has no registry access or lacks the
     * registry; Minecraft takes the registry only from the buffer's registry access and fails if
     * it is absent.
     */
    @SuppressWarnings("unchecked")
    private static <T> Registry<T> lookup(RegistryFriendlyByteBuf buffer, ResourceKey<? extends Registry<T>> key) {
        if (buffer.registryAccess() != null) {
            java.util.Optional<Registry<T>> found = buffer.registryAccess().registry(key);
            if (found.isPresent()) {
                return found.get();
            }
        }
        Registry<T> builtIn = (Registry<T>) BuiltInRegistries.REGISTRY.get(key.location());
        if (builtIn == null) {
            throw new IllegalStateException("Unknown registry " + key);
        }
        return builtIn;
    }

    static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of(
                (buffer, value) -> {
                    int id = lookup(buffer, key).getId(value);
                    if (id < 0) {
                        throw new IllegalArgumentException("Can't find id for '" + value + "' in registry " + key.location());
                    }
                    FriendlyByteBuf.writeVarInt(buffer, id);
                },
                buffer -> {
                    int id = FriendlyByteBuf.readVarInt(buffer);
                    T value = lookup(buffer, key).byId(id);
                    if (value == null) {
                        throw new IllegalArgumentException("Unknown id " + id + " in registry " + key.location());
                    }
                    return value;
                });
    }

}
