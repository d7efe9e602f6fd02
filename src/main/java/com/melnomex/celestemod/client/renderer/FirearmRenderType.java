/*
 * Declares MUZZLE, a position-colour quad render type that uses the lightning shader and lightning
 * blending. It disables culling, writes colour only, draws to the main target and has a buffer
 * size of 1536. The private constructor only gives access to RenderType's protected factory and
 * constants, and its callbacks are empty.
 */
package com.melnomex.celestemod.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/**
 * One reusable fixed-size buffer for all held muzzle flame pieces, drawn with the lightning shader.
 */
public final class FirearmRenderType extends RenderType {
	public static final RenderType MUZZLE = create("celeste_held_muzzle", DefaultVertexFormat.POSITION_COLOR,
			VertexFormat.Mode.QUADS, 1536, false, false, RenderType.CompositeState.builder()
			.setShaderState(RENDERTYPE_LIGHTNING_SHADER)
			.setTransparencyState(LIGHTNING_TRANSPARENCY)
			.setCullState(NO_CULL)
			.setWriteMaskState(COLOR_WRITE)
			.setOutputState(MAIN_TARGET)
			.createCompositeState(false));

	private FirearmRenderType() {
		super("celeste_held_muzzle_factory", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS,
				1536, false, false, () -> {
				}, () -> {
				});
	}
}
