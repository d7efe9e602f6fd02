/*
 * Builds the held muzzle flash as flat coloured quads placed from an origin along an axis and
 * spread across a side direction. render fades and reshapes the flash by its age within DURATION
 * and by weapon power, then draws two passes, one spread along side and one along vertical. Each
 * pass draws the FLAME petals, a core quad and, while age is below 2, a hot inner quad. Each quad
 * first reserves one unit from VisualVertexBudget, and the whole flash stops as soon as a
 * reservation returns zero. rectangle and vertex turn axis and side offsets into coordinates, with
 * or without a matrix.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.client.particle.VisualVertexBudget;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Pure, allocation-free held-muzzle flame geometry. */
public final class FirearmMuzzleGeometry {
	public static final float DURATION = 3.0F;
	/**
	 * Each row holds fractions of length (start and end along the axis) and of width (lower and
	 * upper side offsets).
	 */
	private static final float[][] FLAME = {
			// start and end along the axis, then lower and upper side offsets; side offsets are mirrored by the seed.
			{0, .52F, -.48F, .42F}, {.30F, .82F, -.27F, .28F}, {.72F, 1, -.10F, .12F},
			{.10F, .39F, .42F, .90F}, {.04F, .32F, -.83F, -.48F}};

	private FirearmMuzzleGeometry() {
	}

	public static void render(VertexConsumer output, Matrix4f matrix, Vector3f origin, Vector3f axis,
			Vector3f side, Vector3f vertical, float age, float weaponPower, long seed) {
		// Summing age and weaponPower checks both for finiteness in one test; an age outside 0 to
		// DURATION draws nothing.
		if (!Float.isFinite(age + weaponPower) || age < 0 || age >= DURATION || !origin.isFinite()
				|| !axis.isFinite() || !side.isFinite() || !vertical.isFinite()) return;
		float progress = age / DURATION;
		// Opacity falls off with the square of progress; at age 1.5 the progress is 0.5, so
		// opacity is 0.75 * 0.94 = 0.705.
		float opacity = (1 - progress * progress) * 0.94F;
		// With power 1 at progress 0.5, length is 0.43 * 1.075 ≈ 0.462 and width is 0.095 * 0.665
		// ≈ 0.063; length clamps power to 0.5 to 2.5.
		float length = (0.30F + Mth.clamp(weaponPower, .5F, 2.5F) * 0.13F) * (1 + progress * 0.15F);
		float width = (0.07F + weaponPower * 0.025F) * (1 - progress * .67F);
		// The lowest bit of the seed mirrors the side offsets, so a given flash keeps one
		// orientation.
		float mirror = (seed & 1L) == 0L ? 1 : -1;
		for (int pass = 0; pass < 2; pass++) {
			Vector3f basis = pass == 0 ? side : vertical;
			// The vertical pass is drawn at 65% of the side pass's alpha.
			float passAlpha = opacity * (pass == 0 ? 1 : .65F);
			for (float[] petal : FLAME) {
				if (VisualVertexBudget.reserveDots(1) == 0) return;
				rectangle(output, matrix, origin, axis, basis,
						petal[0] * length, petal[1] * length,
						petal[2] * width * mirror, petal[3] * width * mirror,
						1.0F, 0.26F + (1 - progress) * 0.18F, 0.025F, passAlpha);
			}
			if (VisualVertexBudget.reserveDots(1) == 0) return;
			// The core covers the first 57% of the length and is narrower than the petals and more
			// yellow.
			rectangle(output, matrix, origin, axis, basis,
					0, length * .57F, -width * .30F, width * .33F,
					1.0F, 0.79F, 0.19F, passAlpha);
			// The hot quad starts slightly behind the origin and is drawn only during the first
			// two ticks of age.
			if (age < 2.0F) {
				if (VisualVertexBudget.reserveDots(1) == 0) return;
				rectangle(output, matrix, origin, axis, basis,
						-0.015F, length * .31F, -width * .16F, width * .18F,
						1.0F, 1.0F, 0.88F, passAlpha);
			}
		}
	}

	/**
	 * The corners go start-low, end-low, end-high, start-high, giving one quad in the plane of
	 * axis and side.
	 */
	private static void rectangle(VertexConsumer output, Matrix4f matrix, Vector3f origin, Vector3f axis,
			Vector3f side, float startAxis, float endAxis, float lowSide, float highSide,
			float red, float green, float blue, float alpha) {
		vertex(output, matrix, origin, axis, side, startAxis, lowSide, red, green, blue, alpha);
		vertex(output, matrix, origin, axis, side, endAxis, lowSide, red, green, blue, alpha);
		vertex(output, matrix, origin, axis, side, endAxis, highSide, red, green, blue, alpha);
		vertex(output, matrix, origin, axis, side, startAxis, highSide, red, green, blue, alpha);
	}

	private static void vertex(VertexConsumer output, Matrix4f matrix, Vector3f origin, Vector3f axis,
			Vector3f side, float alongAxis, float alongSide, float red, float green, float blue, float alpha) {
		float x = origin.x + axis.x * alongAxis + side.x * alongSide;
		float y = origin.y + axis.y * alongAxis + side.y * alongSide;
		float z = origin.z + axis.z * alongAxis + side.z * alongSide;
		// Without a matrix the coordinates are written as they are; with one they are transformed
		// first.
		if (matrix == null) output.addVertex(x, y, z).setColor(red, green, blue, alpha);
		else output.addVertex(matrix, x, y, z).setColor(red, green, blue, alpha);
	}
}
