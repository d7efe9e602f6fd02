/*
 * Renders a muzzle flash at the spawn point for 3 ticks, aimed along the spawn velocity. The
 * constructor splits that velocity into a unit forward direction and a power value, and draws a
 * random seed once. Each frame, render builds an orthonormal frame of forward, side and up
 * relative to the camera. It passes that frame, the age, the power and the seed to
 * FirearmMuzzleGeometry.render, which draws the flash.
 */
package com.melnomex.celestemod.client.particle;

import com.melnomex.celestemod.client.renderer.FirearmMuzzleGeometry;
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

public final class FirearmMuzzleParticle extends Particle {
	private final Vector3f forward;
	private final float power;
	private final long seed;

	private FirearmMuzzleParticle(ClientLevel level, double x, double y, double z, double forwardX, double forwardY, double forwardZ) {
		super(level, x, y, z);
		this.forward = new Vector3f((float) forwardX, (float) forwardY, (float) forwardZ);
		float length = this.forward.length();
		// A non-finite or near-zero vector falls back to +Z.
		if (!Float.isFinite(length) || length < 0.001F) {
			this.forward.set(0.0F, 0.0F, 1.0F);
		} else {
			this.forward.div(length);
		}
		// Power is the original vector length clamped to 0.5..2.5: length 3 gives 2.5 and 0.2
		// gives 0.5. A non-finite length counts as 1.
		this.power = Mth.clamp(Float.isFinite(length) ? length : 1.0F, 0.5F, 2.5F);
		// Drawn once so the geometry can reproduce the same random shape every frame.
		this.seed = this.random.nextLong();
		this.lifetime = 3;
		this.hasPhysics = false;
		this.xd = this.yd = this.zd = 0.0D;
		this.setSize(0.02F, 0.02F);
	}

	@Override
	public void render(VertexConsumer consumer, Camera camera, float partialTicks) {
		Vec3 cameraPos = camera.getPosition();
		Vector3f center = new Vector3f(
				(float) (this.x - cameraPos.x),
				(float) (this.y - cameraPos.y),
				(float) (this.z - cameraPos.z)
		);
		// The negated center points from the flash to the camera, so side is at right angles to
		// both the aim and the line of sight.
		Vector3f side = new Vector3f(this.forward).cross(new Vector3f(center).negate());
		// When the camera sits on the aim line, the cross product nearly vanishes, so the camera's
		// right axis is used.
		if (side.lengthSquared() < 1.0E-6F) {
			side.set(1.0F, 0.0F, 0.0F).rotate(camera.rotation());
		} else {
			side.normalize();
		}
		// Forward and side are unit vectors at right angles here, so up completes the frame.
		Vector3f up = new Vector3f(this.forward).cross(side).normalize();

		FirearmMuzzleGeometry.render(
				consumer,
				null,
				center,
				this.forward,
				side,
				up,
				this.age + partialTicks,
				this.power,
				this.seed
		);
	}

	@Override
	public ParticleRenderType getRenderType() {
		return AdditiveParticleRenderType.INSTANCE;
	}

	@Override
	public AABB getRenderBoundingBox(float partialTicks) {
		// Padded 0.8 to hold the flash, whose extent is set by the geometry and power.
		return this.getBoundingBox().inflate(0.80D);
	}

	public static final class Provider implements ParticleProvider<SimpleParticleType> {
		@Override
		public Particle createParticle(SimpleParticleType options, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
			if (!Double.isFinite(x + y + z + dx + dy + dz))
				return null;
			return new FirearmMuzzleParticle(level, x, y, z, dx, dy, dz);
		}
	}
}
