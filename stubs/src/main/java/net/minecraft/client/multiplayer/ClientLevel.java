// Stand-in for Minecraft's ClientLevel (not served by a registry): only what celestemod uses. Particles added here go to the particle engine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level {
    private final ClientPacketListener connection;

    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension, LevelData levelData) {
        super(dimension, levelData, true);
        this.connection = connection;
    }

    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof AbstractClientPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    @Override
    public void addParticle(ParticleOptions particle, boolean overrideLimiter, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        // overrideLimiter is ignored; Minecraft's client level passes it on and may drop particles
        // by distance or by the particle setting.
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    @Override
    public MinecraftServer getServer() {
        return Minecraft.getInstance().getSingleplayerServer();
    }

    @Override
    public RegistryAccess registryAccess() {
        // Read through the integrated server here and below, unlike Minecraft's client level,
        // which serves these without one.
        return getServer().overworld().registryAccess();
    }

    @Override
    public Scoreboard getScoreboard() {
        return getServer().getScoreboard();
    }

    @Override
    public RecipeManager getRecipeManager() {
        return getServer().getRecipeManager();
    }

    @Override
    public DamageSources damageSources() {
        return getServer().overworld().damageSources();
    }
}
