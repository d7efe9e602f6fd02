/*
 * Renders a falling spark as a short streak aligned with its velocity. It moves under gravity 0.45
 * and friction 0.86 for 5 to 7 ticks. Each frame, it reserves one dot from VisualVertexBudget and
 * builds a quad facing the camera that trails behind the interpolated position. The quad's length,
 * width, alpha and color fall together with the remaining-life fraction.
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
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class FirearmSparkParticle extends Particle {
	private FirearmSparkParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
		super(level, x, y, z);
		this.xd = dx;
		this.yd = dy;
		this.zd = dz;
		// Lifetime is always at least 5, so the division in render is safe from zero.
		this.lifetime = 5 + this.random.nextInt(3);
		this.friction = 0.86F;
		this.gravity = 0.45F;
		this.hasPhysics = false;
		this.setSize(0.01F, 0.01F);
	}

	@Override
	public void render(VertexConsumer consumer, Camera camera, float partialTicks) {
		float life = 1.0F - Mth.clamp((this.age + partialTicks) / this.lifetime, 0.0F, 1.0F);
		// Nothing is drawn once life reaches zero or when the budget grants no dot.
		if (life <= 0.0F || VisualVertexBudget.reserveDots(1) == 0) return;
		Vec3 cameraPos = camera.getPosition();
		Vector3f center = new Vector3f(
				(float) (Mth.lerp(partialTicks, this.xo, this.x) - cameraPos.x),
				(float) (Mth.lerp(partialTicks, this.yo, this.y) - cameraPos.y),
				(float) (Mth.lerp(partialTicks, this.zo, this.z) - cameraPos.z)
		);
		Vector3f motion = new Vector3f((float) this.xd, (float) this.yd, (float) this.zd);
		// Zero motion would normalize to NaN, so a tiny velocity is replaced with straight up.
		if (motion.lengthSquared() < 1.0E-8F) motion.set(0.0F, 1.0F, 0.0F);
		// The streak is 0.155 blocks long at spawn and shrinks to 0.055 at the end.
		motion.normalize().mul(0.055F + life * 0.10F);
		// Crossing with the direction toward the camera makes the quad face the viewer.
		Vector3f side = new Vector3f(motion).cross(new Vector3f(center).negate());
		if (side.lengthSquared() < 1.0E-8F) side.set(1.0F, 0.0F, 0.0F).rotate(camera.rotation());
		// Half-width runs from 0.006 down to 0 as life falls.
		side.normalize().mul(0.006F * life);
		float alpha = life * life;
		// along −1..0 stretches the quad backward from the center against the motion. Tail
		// vertices get 30% alpha, so the streak is brightest at its head.
		vertex(consumer, center, motion, side, -1.0F, -1.0F, alpha * 0.30F, life);
		vertex(consumer, center, motion, side, 0.0F, -1.0F, alpha, life);
		vertex(consumer, center, motion, side, 0.0F, 1.0F, alpha, life);
		vertex(consumer, center, motion, side, -1.0F, 1.0F, alpha * 0.30F, life);
	}

	private static void vertex(VertexConsumer consumer, Vector3f center, Vector3f motion, Vector3f side, float along, float width, float alpha, float life) {
		consumer.addVertex(
				center.x + motion.x * along + side.x * width,
				center.y + motion.y * along + side.y * width,
				center.z + motion.z * along + side.z * width
		).setColor(1.0F, 0.22F + life * 0.55F, 0.035F + life * 0.10F, alpha);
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
			return new FirearmSparkParticle(level, x, y, z, dx, dy, dz);
		}
	}
}
