// Stand-in for Minecraft's BlockParticleOption (not served by a registry): only what celestemod uses.
package net.minecraft.core.particles;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private static final Codec<BlockState> STATE_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(BlockState input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(NbtOps.INSTANCE.convertTo(ops, NbtUtils.writeBlockState(input)));
        }

        @Override
        public <T> DataResult<Pair<BlockState, T>> decode(DynamicOps<T> ops, T input) {
            Tag tag = ops.convertTo(NbtOps.INSTANCE, input);
            if (!(tag instanceof CompoundTag compound)) {
                return DataResult.error(() -> "Not a block state: " + input);
            }
            return DataResult.success(Pair.of(NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), compound), ops.empty()));
        }
    };

    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    public static MapCodec<BlockParticleOption> codec(ParticleType<BlockParticleOption> type) {
        return STATE_CODEC.xmap(state -> new BlockParticleOption(type, state), BlockParticleOption::getState).fieldOf("block_state");
    }

    /**
     * The block state travels as an NBT compound here, unlike Minecraft, which sends the state's
     * numeric id from its block state id map.
     */
    public static StreamCodec<? super RegistryFriendlyByteBuf, BlockParticleOption> streamCodec(ParticleType<BlockParticleOption> type) {
        return StreamCodec.of(
                (buffer, option) -> buffer.writeNbt(NbtUtils.writeBlockState(option.state)),
                buffer -> new BlockParticleOption(type, NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), buffer.readNbt())));
    }

    public BlockState getState() {
        return state;
    }

    @Override
    public ParticleType<BlockParticleOption> getType() {
        return type;
    }
}
