/*
 * Renders a moving electric spark as a jagged bolt drawn by a LightningBoltGeometry seeded per
 * particle. The constructor turns the spawn velocity into a unit direction and a speed capped at
 * 0.28. If that velocity is unusable, it picks a random direction biased upward. Each tick calls
 * super.tick and then updates the geometry with the new age. Render shrinks the bolt's length,
 * width and alpha together as the remaining-life fraction falls from 1 to 0.
 */
package com.melnomex.celestemod.client.particle;

import com.melnomex.celestemod.client.renderer.LightningBoltGeometry;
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

public final class ElectricalSparkParticle extends Particle {
	private final LightningBoltGeometry geometry;
	private final Vec3 direction;
	private final double length;

	private ElectricalSparkParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
		super(level, x, y, z);
		Vec3 motion = new Vec3(dx, dy, dz);
		// A non-finite or near-zero velocity is replaced with a random vector. Its Y part lies in
		// −0.2..0.8, so it tends to point upward.
		if (!Double.isFinite(motion.lengthSqr()) || motion.lengthSqr() < 1.0E-8D) {
			motion = new Vec3(
					this.random.nextDouble() - 0.5D,
					this.random.nextDouble() - 0.2D,
					this.random.nextDouble() - 0.5D
			);
		}
		// This covers a random vector that is itself near zero: the spark then points straight up.
		if (motion.lengthSqr() < 1.0E-8D) motion = new Vec3(0.0D, 1.0D, 0.0D);
		this.direction = motion.normalize();
		// For the random fallback, speed is that vector's own length, again capped at 0.28.
		double speed = Math.min(0.28D, motion.length());
		this.xd = this.direction.x * speed;
		this.yd = this.direction.y * speed;
		this.zd = this.direction.z * speed;
		// The bolt is 0.42 to 1.0 blocks long at full life.
		this.length = 0.42D + this.random.nextDouble() * 0.58D;
		this.geometry = new LightningBoltGeometry(this.random.nextLong());
		this.lifetime = ParticleSettings.lifetime(8 + this.random.nextInt(3), 5);
		this.gravity = 0.0F;
		this.friction = 0.86F;
		this.hasPhysics = false;
		this.setSize(0.02F, 0.02F);
	}

	@Override
	public void tick() {
		super.tick();
		// Runs after super.tick so the geometry sees the age that was just incremented.
		this.geometry.update(this.age);
	}

	@Override
	public void render(VertexConsumer consumer, Camera camera, float partialTicks) {
		// Remaining life runs from 1 at spawn to 0 at the end; Math.max keeps the divisor at least
		// 1.
		float remaining = Mth.clamp(1.0F - (this.age + partialTicks) / Math.max(1, this.lifetime), 0.0F, 1.0F);
		Vec3 cameraPosition = camera.getPosition();
		double renderX = Mth.lerp(partialTicks, this.xo, this.x);
		double renderY = Mth.lerp(partialTicks, this.yo, this.y);
		double renderZ = Mth.lerp(partialTicks, this.zo, this.z);
		// This vector points from the particle to the camera, while the last three arguments below
		// point from the camera to the particle.
		Vec3 cameraRelative = new Vec3(cameraPosition.x - renderX, cameraPosition.y - renderY, cameraPosition.z - renderZ);
		this.geometry.renderSpark(
				consumer,
				this.direction,
				this.length * (0.55D + remaining * 0.45D),
				cameraRelative,
				partialTicks,
				ParticleSettings.quality(),
				0.024F * (0.4F + remaining * 0.6F),
				remaining * remaining,
				(float) (renderX - cameraPosition.x),
				(float) (renderY - cameraPosition.y),
				(float) (renderZ - cameraPosition.z)
		);
	}

	@Override
	public ParticleRenderType getRenderType() {
		return AdditiveParticleRenderType.INSTANCE;
	}

	@Override
	public AABB getRenderBoundingBox(float partialTicks) {
		// Padding by the bolt length plus 0.35 keeps the whole bolt inside the box in any
		// direction.
		return this.getBoundingBox().inflate(this.length + 0.35D);
	}

	public static void restoreRenderState() {
		AdditiveParticleRenderType.restoreRenderState();
	}

	public static final class Provider implements ParticleProvider<SimpleParticleType> {
		@Override
		public Particle createParticle(SimpleParticleType options, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
			return new ElectricalSparkParticle(level, x, y, z, dx, dy, dz);
		}
	}
}
