// Stand-in for Minecraft's DustParticleOptions (not served by a registry): only what celestemod uses.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;
import org.joml.Vector3f;

import java.util.List;

public class DustParticleOptions implements ParticleOptions {
    private static final Codec<Vector3f> VECTOR3F = Codec.FLOAT.listOf().comapFlatMap(
            list -> list.size() == 3 ? DataResult.success(new Vector3f(list.get(0), list.get(1), list.get(2)))
                    : DataResult.error(() -> "Expected 3 floats, got " + list.size()),
            v -> List.of(v.x(), v.y(), v.z()));

    public static final MapCodec<DustParticleOptions> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            VECTOR3F.fieldOf("color").forGetter(DustParticleOptions::getColor),
            Codec.FLOAT.fieldOf("scale").forGetter(DustParticleOptions::getScale)
    ).apply(instance, DustParticleOptions::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, DustParticleOptions> STREAM_CODEC = StreamCodec.of(
            (buffer, options) -> {
                buffer.writeFloat(options.color.x());
                buffer.writeFloat(options.color.y());
                buffer.writeFloat(options.color.z());
                ByteBufCodecs.FLOAT.encode(buffer, options.scale);
            },
            buffer -> new DustParticleOptions(new Vector3f(buffer.readFloat(), buffer.readFloat(), buffer.readFloat()), buffer.readFloat()));

    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = Mth.clamp(scale, 0.01F, 4.0F);
    }

    public Vector3f getColor() {
        return color;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }
}
