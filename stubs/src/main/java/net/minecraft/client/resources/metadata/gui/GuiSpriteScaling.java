// Stand-in for Minecraft's GuiSpriteScaling (not served by a registry): only what celestemod uses (the nine-slice scaling read from texture metadata).
package net.minecraft.client.resources.metadata.gui;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public interface GuiSpriteScaling {
    Codec<GuiSpriteScaling> CODEC = Codec.STRING.dispatch(GuiSpriteScaling::type, GuiSpriteScaling::codecFor);

    String type();

    private static MapCodec<? extends GuiSpriteScaling> codecFor(String type) {
        // Only stretch and nine_slice are known here; Minecraft also accepts tile, which this
        // switch rejects.
        return switch (type) {
            case "nine_slice" -> NineSlice.CODEC;
            case "stretch" -> Stretch.CODEC;
            default -> throw new IllegalArgumentException("Unknown gui sprite scaling type " + type);
        };
    }

    record Stretch() implements GuiSpriteScaling {
        static final MapCodec<Stretch> CODEC = MapCodec.unit(new Stretch());

        @Override
        public String type() {
            return "stretch";
        }
    }

    record NineSlice(int width, int height, Border border) implements GuiSpriteScaling {
        static final MapCodec<NineSlice> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.INT.fieldOf("width").forGetter(NineSlice::width),
                Codec.INT.fieldOf("height").forGetter(NineSlice::height),
                Border.CODEC.fieldOf("border").forGetter(NineSlice::border)).apply(instance, NineSlice::new));

        @Override
        public String type() {
            return "nine_slice";
        }

        public record Border(int left, int top, int right, int bottom) {
            private static final Codec<Border> OBJECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
                    Codec.INT.fieldOf("left").forGetter(Border::left),
                    Codec.INT.fieldOf("top").forGetter(Border::top),
                    Codec.INT.fieldOf("right").forGetter(Border::right),
                    Codec.INT.fieldOf("bottom").forGetter(Border::bottom)).apply(instance, Border::new));
            static final Codec<Border> CODEC = Codec.either(Codec.INT, OBJECT_CODEC).xmap(
                    either -> either.map(size -> new Border(size, size, size, size), border -> border),
                    border -> com.mojang.datafixers.util.Either.right(border));
        }
    }
}
