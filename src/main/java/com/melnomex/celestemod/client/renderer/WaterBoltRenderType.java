/*
 * Defines one translucent position-colour quad render type for the water bolt, drawn with the
 * lightning shader into the weather output target, with both faces visible and only colour (no
 * depth) written.
 */
package com.melnomex.celestemod.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

final class WaterBoltRenderType extends RenderType {
	/**
	 * The first false is affectsCrumbling and the true is sortOnUpload, so quads are depth-sorted
	 * before drawing and overlapping translucent faces blend in a stable order.
	 */
	static final RenderType WATER = create(
			"celeste_water_bolt",
			DefaultVertexFormat.POSITION_COLOR,
			VertexFormat.Mode.QUADS,
			1536,
			false,
			true,
			CompositeState.builder()
					.setShaderState(RENDERTYPE_LIGHTNING_SHADER)
					.setTransparencyState(TRANSLUCENT_TRANSPARENCY)
					.setWriteMaskState(COLOR_WRITE)
					.setCullState(NO_CULL)
					.setOutputState(WEATHER_TARGET)
					.createCompositeState(false));

	/**
	 * Subclassing gives access to RenderType's protected create method and state constants; the
	 * constructor is private, and its setup and clear callbacks do nothing.
	 */
	private WaterBoltRenderType() {
		super("celeste_water_bolt_factory", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 1536, false,
				true, () -> {
				}, () -> {
				});
	}
}
