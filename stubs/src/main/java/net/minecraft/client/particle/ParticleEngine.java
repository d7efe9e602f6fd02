// Stand-in for Minecraft's ParticleEngine (not served by a registry): keeps the providers the mod registers and the particles they create; ticks them, draws nothing.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private static final TextureAtlasSprite PARTICLE_SPRITE = new TextureAtlasSprite(
            ResourceLocation.withDefaultNamespace("textures/atlas/particles.png"),
            ResourceLocation.withDefaultNamespace("generic_0"), 0.0F, 1.0F, 0.0F, 1.0F);

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // The sprite set gives one fixed sprite for every lookup; Minecraft's holds the type's
        // loaded frames.
        providers.put(type, registration.create(new MutableSpriteSet()));
    }

    public ParticleProvider<?> getProvider(ParticleType<?> type) {
        return providers.get(type);
    }

    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        if (provider == null) {
            return null;
        }
        Particle particle = provider.createParticle(options, Minecraft.getInstance().level, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            add(particle);
        }
        return particle;
    }

    public void add(Particle particle) {
        // Added at once and without a cap; Minecraft queues new particles until the next tick and
        // caps their number.
        particles.add(particle);
    }

    public List<Particle> getParticles() {
        return particles;
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) {
            particle.tick();
        }
        particles.removeIf(particle -> !particle.isAlive());
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    static class MutableSpriteSet implements SpriteSet {
        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            return PARTICLE_SPRITE;
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return PARTICLE_SPRITE;
        }
    }
}
