// Stand-in for Minecraft's RenderType (not served by a registry): only what celestemod uses. Draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> BY_TEXTURE = new HashMap<>();
    /**
     * POSITION_COLOR format and an empty state; Minecraft's cutout uses the block vertex format
     * with shader, texture and lightmap set.
     */
    private static final RenderType CUTOUT = create("cutout", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS,
            786432, true, false, CompositeState.builder().createCompositeState(true));

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
            boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public static RenderType cutout() {
        return CUTOUT;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation location) {
        return textured("entity_cutout_no_cull", location);
    }

    public static RenderType entityTranslucent(ResourceLocation location) {
        return textured("entity_translucent", location);
    }

    public static RenderType armorCutoutNoCull(ResourceLocation location) {
        return textured("armor_cutout_no_cull", location);
    }

    public static RenderType eyes(ResourceLocation location) {
        return textured("eyes", location);
    }

    private static RenderType textured(String name, ResourceLocation location) {
        // Cached by type name and texture, one instance per pair; the state holds no texture or
        // shader, and POSITION_TEX_COLOR stands where Minecraft uses its entity vertex format.
        return BY_TEXTURE.computeIfAbsent(name + "[" + location + "]", key -> create(key, DefaultVertexFormat.POSITION_TEX_COLOR,
                VertexFormat.Mode.QUADS, 1536, true, false, CompositeState.builder().createCompositeState(true)));
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public int bufferSize() {
        return bufferSize;
    }

    public boolean affectsCrumbling() {
        return affectsCrumbling;
    }

    public boolean sortOnUpload() {
        return sortOnUpload;
    }

    static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            // Setup and clear do nothing, so the composite state is never applied; Minecraft's
            // composite type runs each shard's setup and clear.
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> { }, () -> { });
            this.state = state;
        }

        CompositeState state() {
            return state;
        }
    }

    public static final class CompositeState {
        private final ShaderStateShard shaderState;
        private final TransparencyStateShard transparencyState;
        private final CullStateShard cullState;
        private final WriteMaskStateShard writeMaskState;
        private final OutputStateShard outputState;
        private final boolean outline;

        /**
         * Unset states stay null; Minecraft's builder starts each from a default such as no
         * transparency and culling on.
         */
        private CompositeState(CompositeStateBuilder builder, boolean outline) {
            this.shaderState = builder.shaderState;
            this.transparencyState = builder.transparencyState;
            this.cullState = builder.cullState;
            this.writeMaskState = builder.writeMaskState;
            this.outputState = builder.outputState;
            this.outline = outline;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {
            private ShaderStateShard shaderState;
            private TransparencyStateShard transparencyState;
            private CullStateShard cullState;
            private WriteMaskStateShard writeMaskState;
            private OutputStateShard outputState;

            public CompositeStateBuilder setShaderState(ShaderStateShard state) {
                this.shaderState = state;
                return this;
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard state) {
                this.transparencyState = state;
                return this;
            }

            public CompositeStateBuilder setCullState(CullStateShard state) {
                this.cullState = state;
                return this;
            }

            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard state) {
                this.writeMaskState = state;
                return this;
            }

            public CompositeStateBuilder setOutputState(OutputStateShard state) {
                this.outputState = state;
                return this;
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(this, outline);
            }
        }
    }
}
