/*
 * Draws a short colored trail segment that stays where it spawns, from its position to an offset
 * given by the spawn velocity, which the constructor shortens to at most 16 blocks. The
 * constructor picks a lifetime from the trail style and the current particle quality, then zeroes
 * motion so the base tick only ages the particle. Each frame, render turns age into a 0..1
 * progress value and hands the camera-relative origin, offset, colors and style to a per-particle
 * ColoredTrailGeometry, which builds the vertices.
 */
package com.melnomex.celestemod.client.particle;

import com.melnomex.celestemod.mechanics.visual.ColoredTrailOptions;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ColoredTrailParticle extends Particle {
	/**
	 * End offset of the trail relative to the spawn point, set once from the spawn velocity; it is
	 * zero when that velocity is non-finite or about zero.
	 */
	private final float dx;
	private final float dy;
	private final float dz;
	private final int color;
	private final int coreColor;
	private final int style;
	/**
	 * Each particle owns its own geometry instance, so whatever state it keeps is not shared with
	 * other trails.
	 */
	private final ColoredTrailGeometry geometry = new ColoredTrailGeometry();

	private ColoredTrailParticle(ColoredTrailOptions options, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
		super(level, x, y, z);
		double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
		// The offset is scaled down to at most 16 blocks and never lengthened: a velocity of
		// length 32 gets scale 0.5 and an offset of length 16, while length 8 keeps scale 1. A
		// non-finite length or one of 0.0001 or less gives scale 0.
		double scale = Double.isFinite(distance) && distance > 0.0001D ? Math.min(1.0D, 16.0D / distance) : 0.0D;
		this.dx = (float) (scale == 0.0D ? 0.0D : dx * scale);
		this.dy = (float) (scale == 0.0D ? 0.0D : dy * scale);
		this.dz = (float) (scale == 0.0D ? 0.0D : dz * scale);
		this.color = options.color();
		this.coreColor = options.coreColor();
		this.style = options.style();
		// The velocity values only describe the offset; zeroing them, along with gravity below,
		// keeps the trail from drifting.
		this.xd = this.yd = this.zd = 0.0D;
		// Lifetime in ticks depends on the style and then on quality. For example, ELECTRIC lasts
		// 3, 3 or 2 ticks on FULL, BALANCED or PERFORMANCE, and any style not listed falls to the
		// default of 10, 8 or 6.
		this.lifetime = switch (this.style) {
			case ColoredTrailOptions.ELECTRIC -> switch (ParticleSettings.quality()) {
				case FULL -> 3;
				case BALANCED -> 3;
				case PERFORMANCE -> 2;
			};
			case ColoredTrailOptions.WATER -> switch (ParticleSettings.quality()) {
				case FULL -> 6;
				case BALANCED -> 5;
				case PERFORMANCE -> 4;
			};
			case ColoredTrailOptions.SHADOW, ColoredTrailOptions.ENCHANTED -> switch (ParticleSettings.quality()) {
				case FULL -> 5;
				case BALANCED -> 4;
				case PERFORMANCE -> 3;
			};
			case ColoredTrailOptions.BOTANICAL -> switch (ParticleSettings.quality()) {
				case FULL -> 7;
				case BALANCED -> 5;
				case PERFORMANCE -> 4;
			};
			case ColoredTrailOptions.FESTIVE -> switch (ParticleSettings.quality()) {
				case FULL -> 5;
				case BALANCED -> 4;
				case PERFORMANCE -> 3;
			};
			case ColoredTrailOptions.SKULL_FIRE -> switch (ParticleSettings.quality()) {
				case FULL -> 6;
				case BALANCED -> 5;
				case PERFORMANCE -> 4;
			};
			default -> switch (ParticleSettings.quality()) {
				case FULL -> 10;
				case BALANCED -> 8;
				case PERFORMANCE -> 6;
			};
		};
		this.hasPhysics = false;
		this.gravity = 0.0F;
	}

	@Override
	public void render(VertexConsumer consumer, Camera camera, float partialTicks) {
		// Math.max keeps the divisor at least 1. Example: with age 2, partialTicks 0.5 and
		// lifetime 5, progress is 0.5.
		float progress = Mth.clamp((this.age + partialTicks) / Math.max(1, this.lifetime), 0.0F, 1.0F);
		if (progress >= 1.0F) return;
		// The position is used without interpolation because the particle never moves.
		Vec3 camera3 = camera.getPosition();
		this.geometry.render(
				consumer,
				camera.rotation(),
				(float) (this.x - camera3.x),
				(float) (this.y - camera3.y),
				(float) (this.z - camera3.z),
				this.dx,
				this.dy,
				this.dz,
				progress,
				this.color,
				this.coreColor,
				this.style,
				ParticleSettings.quality()
		);
	}

	@Override
	public AABB getRenderBoundingBox(float partialTicks) {
		// AABB's constructor orders each pair into min and max, so a negative offset still gives a
		// valid box; the 0.35 padding covers the trail's width.
		return new AABB(this.x, this.y, this.z, this.x + this.dx, this.y + this.dy, this.z + this.dz).inflate(0.35D);
	}

	@Override
	public ParticleRenderType getRenderType() {
		return AdditiveParticleRenderType.INSTANCE;
	}

	public static final class Provider implements ParticleProvider<ColoredTrailOptions> {
		@Override
		public Particle createParticle(ColoredTrailOptions options, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
			// Non-finite coordinates create no particle; the velocity is checked later, in the
			// constructor's scale step.
			if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z))
				return null;
			return new ColoredTrailParticle(options, level, x, y, z, dx, dy, dz);
		}
	}
}
