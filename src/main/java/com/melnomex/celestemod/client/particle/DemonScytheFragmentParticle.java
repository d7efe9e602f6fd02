/*
 * Renders a small spinning fragment as three touching arc bands in the horizontal plane around the
 * particle. The constructor caps the spawn velocity, which the base tick then slows by friction
 * 0.82. It also picks a random start angle and spin direction. Each frame, render works out
 * progress, a shrinking radius and a fading alpha. It draws 12 vertices at the interpolated
 * position with full-bright lighting, and does so only when VisualVertexBudget reports at least
 * that many vertices left.
 */
package com.melnomex.celestemod.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DemonScytheFragmentParticle extends Particle {
	private final float phase;
	private final float spin;

	private DemonScytheFragmentParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
		super(level, x, y, z);
		// Speeds above 0.23 are scaled down to exactly 0.23, while slower speeds are kept.
		// Example: a velocity of length 0.46 gets scale 0.5.
		double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
		double scale = length > 0.23D ? 0.23D / length : 1.0D;
		this.xd = dx * scale;
		this.yd = dy * scale;
		this.zd = dz * scale;
		this.phase = this.random.nextFloat() * Mth.TWO_PI;
		// Spin is 0.85 radians per tick, clockwise or counterclockwise at random.
		this.spin = (this.random.nextBoolean() ? 1.0F : -1.0F) * 0.85F;
		// The base lifetime is 8 to 10 ticks; ParticleSettings.lifetime receives it along with 6.
		this.lifetime = ParticleSettings.lifetime(8 + this.random.nextInt(3), 6);
		this.hasPhysics = false;
		this.gravity = 0.0F;
		this.friction = 0.82F;
		this.setSize(0.01F, 0.01F);
	}

	@Override
	public void render(VertexConsumer consumer, Camera camera, float partialTicks) {
		float progress = Mth.clamp((this.age + partialTicks) / Math.max(1, this.lifetime), 0.0F, 1.0F);
		if (progress >= 1.0F) return;
		// Three quads of four vertices each need 12 vertices.
		if (VisualVertexBudget.remainingVertices() < 12) return;
		Vec3 cameraPosition = camera.getPosition();
		float x = (float) (Mth.lerp(partialTicks, this.xo, this.x) - cameraPosition.x);
		float y = (float) (Mth.lerp(partialTicks, this.yo, this.y) - cameraPosition.y);
		float z = (float) (Mth.lerp(partialTicks, this.zo, this.z) - cameraPosition.z);
		// Summing the three values tests all of them at once, since any NaN or infinity makes the
		// sum non-finite.
		if (!Float.isFinite(x + y + z))
			return;
		// The radius shrinks from 0.1 at spawn to 0.035 at the end (0.1 × 0.35).
		float radius = 0.1F * (1.0F - progress * 0.65F);
		float angle = this.phase + (this.age + partialTicks) * this.spin;
		float alpha = (1.0F - progress) * ParticleSettings.quality().opacity;
		VisualVertexBudget.reserveDots(3);
		// Each band covers 0.55 radians, so the three together sweep 1.65 radians. Their inner
		// edge steps out from 0.64 to 0.91 of the radius, making the bands thinner toward the last
		// one.
		for (int index = 0; index < 3; index++) {
			float start = angle + index * 0.55F;
			float end = start + 0.55F;
			float innerStart = radius * (0.64F + index * 0.09F);
			float innerEnd = radius * (0.64F + (index + 1) * 0.09F);
			vertex(consumer, x, y, z, start, innerStart, alpha * 0.5F, false);
			vertex(consumer, x, y, z, start, radius, alpha, true);
			vertex(consumer, x, y, z, end, radius, alpha, true);
			vertex(consumer, x, y, z, end, innerEnd, alpha * 0.5F, false);
		}
	}

	private static void vertex(VertexConsumer consumer, float x, float y, float z, float angle, float radius, float alpha, boolean outer) {
		// Points lie on a circle in the XZ plane at the particle's height. Outer vertices get a
		// lighter color and full alpha, and inner ones a darker color at half alpha.
		consumer.addVertex(x + Mth.cos(angle) * radius, y, z + Mth.sin(angle) * radius)
				.setColor(outer ? 0.81F : 0.38F, outer ? 0.46F : 0.055F, 1.0F, alpha);
	}

	@Override
	public AABB getRenderBoundingBox(float partialTicks) {
		// The box spans the last and current positions, padded 0.12 to cover the 0.1 starting
		// radius.
		return new AABB(this.xo, this.yo, this.zo, this.x, this.y, this.z).inflate(0.12D);
	}

	@Override
	public int getLightColor(float partialTicks) {
		return LightTexture.FULL_BRIGHT;
	}

	@Override
	public ParticleRenderType getRenderType() {
		return AdditiveParticleRenderType.INSTANCE;
	}

	public static final class Provider implements ParticleProvider<SimpleParticleType> {
		@Override
		public Particle createParticle(SimpleParticleType options, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
			if (!Double.isFinite(x + y + z + dx + dy + dz))
				return null;
			return new DemonScytheFragmentParticle(level, x, y, z, dx, dy, dz);
		}
	}
}
