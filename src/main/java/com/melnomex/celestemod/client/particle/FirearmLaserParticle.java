/*
 * Draws a brief laser beam segment from the spawn point along an offset taken from the spawn
 * velocity, which is capped at 0.75 blocks. The particle does not move and ages out quickly. Each
 * frame, render asks VisualVertexBudget how many of three layers it may draw. It then builds a
 * flat ribbon facing the camera for each allowed layer, from a thin bright core out to a wide
 * faint glow. Ribbon emits one four-vertex strip, and vertex writes each point.
 */
package com.melnomex.celestemod.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class FirearmLaserParticle extends Particle {
	private final float dx;
	private final float dy;
	private final float dz;

	private FirearmLaserParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
		super(level, x, y, z);
		double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
		// The beam is cut to at most 0.75 blocks: an offset of length 3 gets scale 0.25. A
		// non-finite or tiny length gives a zero offset, and render then draws nothing.
		double scale = Double.isFinite(length) && length > 0.0001D ? Math.min(1.0D, 0.75D / length) : 0.0D;
		this.dx = (float) (dx * scale);
		this.dy = (float) (dy * scale);
		this.dz = (float) (dz * scale);
		this.xd = this.yd = this.zd = 0.0D;
		// Base lifetime 2 with 1 as the second argument to ParticleSettings.lifetime.
		this.lifetime = ParticleSettings.lifetime(2, 1);
		this.gravity = 0.0F;
		this.hasPhysics = false;
		this.setSize(0.01F, 0.01F);
	}

	@Override
	public void render(VertexConsumer consumer, Camera camera, float partialTicks) {
		float length = Mth.sqrt(this.dx * this.dx + this.dy * this.dy + this.dz * this.dz);
		float progress = Mth.clamp((this.age + partialTicks) / Math.max(1.0F, this.lifetime), 0.0F, 1.0F);
		if (length < 0.0001F || progress >= 1.0F) return;
		// The returned count decides how many of the three layers are drawn below; 0 skips the
		// frame.
		int layers = VisualVertexBudget.reserveDots(3);
		if (layers == 0) return;

		Vec3 cameraPos = camera.getPosition();
		float x = (float) (this.x - cameraPos.x);
		float y = (float) (this.y - cameraPos.y);
		float z = (float) (this.z - cameraPos.z);
		Vector3f direction = new Vector3f(this.dx, this.dy, this.dz).div(length);
		// Measured to the beam's midpoint so the ribbon faces the camera along its whole length,
		// not just at its start.
		Vector3f toCamera = new Vector3f(
				(float) (cameraPos.x - this.x - this.dx * 0.5F),
				(float) (cameraPos.y - this.y - this.dy * 0.5F),
				(float) (cameraPos.z - this.z - this.dz * 0.5F)
		);
		// The cross product with the view vector gives a width direction at right angles to both
		// the beam and the line of sight.
		Vector3f side = direction.cross(toCamera, new Vector3f());
		// When the camera looks almost along the beam, the cross product nearly vanishes, so the
		// camera's own right axis is used instead.
		if (side.lengthSquared() < 0.0001F) {
			side.set(1.0F, 0.0F, 0.0F).rotate(camera.rotation());
		} else {
			side.normalize();
		}

		float fade = (1.0F - progress) * ParticleSettings.quality().opacity;
		// Layers go from core to glow: half-widths 0.006, 0.019 and 0.038, with alpha factors
		// 0.98, 0.56 and 0.20, each scaled by the fade.
		ribbon(consumer, side, x, y, z, this.dx, this.dy, this.dz, 0.006F, 1.0F, 0.82F, 0.48F, fade * 0.98F);
		if (layers >= 2) {
			ribbon(consumer, side, x, y, z, this.dx, this.dy, this.dz, 0.019F, 1.0F, 0.31F, 0.045F, fade * 0.56F);
		}
		if (layers >= 3) {
			ribbon(consumer, side, x, y, z, this.dx, this.dy, this.dz, 0.038F, 0.95F, 0.075F, 0.018F, fade * 0.20F);
		}
	}

	private static void ribbon(
			VertexConsumer consumer,
			Vector3f side,
			float x,
			float y,
			float z,
			float dx,
			float dy,
			float dz,
			float radius,
			float red,
			float green,
			float blue,
			float alpha
	) {
		// The start edge uses 65% alpha and the end edge full alpha, so each ribbon brightens
		// toward the beam's tip. The vertex order runs around the quad.
		vertex(consumer, x - side.x * radius, y - side.y * radius, z - side.z * radius, red, green, blue, alpha * 0.65F);
		vertex(
				consumer,
				x + dx - side.x * radius,
				y + dy - side.y * radius,
				z + dz - side.z * radius,
				red,
				green,
				blue,
				alpha
		);
		vertex(
				consumer,
				x + dx + side.x * radius,
				y + dy + side.y * radius,
				z + dz + side.z * radius,
				red,
				green,
				blue,
				alpha
		);
		vertex(consumer, x + side.x * radius, y + side.y * radius, z + side.z * radius, red, green, blue, alpha * 0.65F);
	}

	private static void vertex(
			VertexConsumer consumer,
			float x,
			float y,
			float z,
			float red,
			float green,
			float blue,
			float alpha
	) {
		consumer.addVertex(x, y, z).setColor(red, green, blue, alpha);
	}

	@Override
	public AABB getRenderBoundingBox(float partialTicks) {
		// Min and max are taken by hand so a negative offset still forms a proper box; 0.08 covers
		// the widest layer.
		return new AABB(
				Math.min(this.x, this.x + this.dx),
				Math.min(this.y, this.y + this.dy),
				Math.min(this.z, this.z + this.dz),
				Math.max(this.x, this.x + this.dx),
				Math.max(this.y, this.y + this.dy),
				Math.max(this.z, this.z + this.dz)
		).inflate(0.08D);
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
			return new FirearmLaserParticle(level, x, y, z, dx, dy, dz);
		}
	}
}
