/*
 * Declares two render types for untextured position-colour quads. ICE blends additively with a
 * buffer size of 512, and BLOOD blends translucently with a buffer size of 256. Both disable
 * culling and write only colour, not depth.
 */
package com.melnomex.celestemod.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/**
 * Shared render types for elemental projectiles: additive ice splinters and translucent
 * blood drops, both untextured position-color quads.
 */
public final class ElementalProjectileRenderType extends RenderType {
	public static final RenderType ICE = create("celeste_ice_splinter", DefaultVertexFormat.POSITION_COLOR,
			VertexFormat.Mode.QUADS, 512, false, false, RenderType.CompositeState.builder()
			.setShaderState(POSITION_COLOR_SHADER)
			.setTransparencyState(ADDITIVE_TRANSPARENCY)
			.setCullState(NO_CULL)
			.setWriteMaskState(COLOR_WRITE)
			.createCompositeState(false));

	/**
	 * Unlike ICE, this type sets the sort-on-upload flag to true, because translucent blending
	 * depends on draw order while additive blending does not.
	 */
	public static final RenderType BLOOD = create("celeste_blood_drop", DefaultVertexFormat.POSITION_COLOR,
			VertexFormat.Mode.QUADS, 256, false, true, RenderType.CompositeState.builder()
			.setShaderState(POSITION_COLOR_SHADER)
			.setTransparencyState(TRANSLUCENT_TRANSPARENCY)
			.setCullState(NO_CULL)
			.setWriteMaskState(COLOR_WRITE)
			.createCompositeState(false));

	/**
	 * The private constructor only lets this subclass reach RenderType's protected factory and
	 * state constants; its empty setup and clear callbacks change no render state.
	 */
	private ElementalProjectileRenderType() {
		super("celeste_elemental_factory", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS,
				512, false, false, () -> {
				}, () -> {
				});
	}
}
