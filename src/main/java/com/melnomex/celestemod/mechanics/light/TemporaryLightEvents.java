/*
 * Drives temporary lights from server events. Lava slimes refresh a light at their position every
 * few ticks, while chunk, entity, death, level and shutdown events queue, release or prune lights
 * through the TemporaryLights store. Lights are keyed by an Owner pairing a source type with an
 * entity UUID, so a player's leave or death also releases the phase-blade light under the same
 * UUID. Chunk loads are queued and then handled by the post-tick handler. Handlers that may fire
 * off the server thread hand their work to it first.
 */
package com.melnomex.celestemod.mechanics.light;

import com.melnomex.celestemod.entity.monster.CelesteSlimeEntity;
import com.melnomex.celestemod.entity.projectile.BookOfSkullsProjectile;
import com.melnomex.celestemod.entity.projectile.DemonScytheProjectile;
import com.melnomex.celestemod.entity.projectile.FlareProjectile;
import com.melnomex.celestemod.entity.projectile.PhaseBladeProjectile;
import com.melnomex.celestemod.mechanics.mobs.SlimeProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class TemporaryLightEvents {
    private static final int LAVA_SLIME_LIGHT_LEVEL = 12;
    /**
     * The light follows the slime's own tickCount, so it is refreshed on every fifth tick and can
     * trail the slime's movement by up to four ticks.
     */
    private static final int LAVA_SLIME_LIGHT_UPDATE_INTERVAL = 5;

    private TemporaryLightEvents() {
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        ServerLevel overworld = server.overworld();
        if (overworld == null) {
            return;
        }

        // The store is looked up through the overworld only, and a null result skips both queue
        // processing and pruning for this tick.
        TemporaryLights lights = TemporaryLights.getIfPresent(overworld);
        if (lights == null) {
            return;
        }

        lights.processQueuedChunks(server);
        for (ServerLevel level : server.getAllLevels()) {
            // Each level's own game time is checked, so every level is pruned once per 20 of its
            // ticks, using the store taken from the overworld.
            if (level.getGameTime() % 20L == 0L) {
                lights.pruneLevel(level);
            }
        }
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Only the chunk position is captured, so the task keeps no reference to the load
            // event.
            ChunkPos chunk = event.getChunk().getPos();
            level.getServer().execute(() -> {
                TemporaryLights lights = TemporaryLights.getIfPresent(level);
                if (lights != null) {
                    lights.queueChunk(level.dimension(), chunk);
                }
            });
        }
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            ChunkPos chunk = event.getChunk().getPos();
            onServerThread(level, () -> {
                TemporaryLights lights = TemporaryLights.getIfPresent(level);
                if (lights != null) {
                    lights.releaseChunk(level, chunk);
                }
            });
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (event.getEntity() instanceof CelesteSlimeEntity slime) {
            // All five conditions must hold: the slime has the lava profile, it is server-side, it
            // is alive, the tick is on the interval, and its level is a ServerLevel.
            if (slime.profile() == SlimeProfile.LAVA
                    && !slime.level().isClientSide
                    && slime.isAlive()
                    && slime.tickCount % LAVA_SLIME_LIGHT_UPDATE_INTERVAL == 0
                    && slime.level() instanceof ServerLevel level) {
                // The Owner pairs LAVA_SLIME with the slime's UUID, which is the same key
                // onEntityLeave releases when the slime leaves the level.
                TemporaryLights.get(level).update(
                        level,
                        new TemporaryLights.Owner(TemporaryLights.Source.LAVA_SLIME, slime.getUUID()),
                        slime.blockPosition(),
                        LAVA_SLIME_LIGHT_LEVEL,
                        TemporaryLightColor.LAVA_ORANGE
                );
            }
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // The checks run in order and pick one source per entity, with ServerPlayer checked first;
        // any ItemEntity maps to FALLING_STAR, so every item leaving the level leads to a release
        // for that owner.
        TemporaryLights.Source source = event.getEntity() instanceof ServerPlayer
                ? TemporaryLights.Source.PLAYER
                : event.getEntity() instanceof CelesteSlimeEntity slime && slime.profile() == SlimeProfile.LAVA
                ? TemporaryLights.Source.LAVA_SLIME
                : event.getEntity() instanceof FlareProjectile
                ? TemporaryLights.Source.FLARE
                : event.getEntity() instanceof PhaseBladeProjectile
                ? TemporaryLights.Source.PHASE_BLADE
                : event.getEntity() instanceof BookOfSkullsProjectile
                ? TemporaryLights.Source.BOOK_OF_SKULLS
                : event.getEntity() instanceof DemonScytheProjectile
                ? TemporaryLights.Source.DEMON_SCYTHE
                : event.getEntity() instanceof ItemEntity
                ? TemporaryLights.Source.FALLING_STAR
                : null;
        if (source == null) {
            return;
        }
        // The owner is built here, before the hand-off, because the task may run later on the
        // server thread.
        TemporaryLights.Owner owner = new TemporaryLights.Owner(source, event.getEntity().getUUID());
        onServerThread(level, () -> {
            TemporaryLights lights = TemporaryLights.getIfPresent(level);
            if (lights != null) {
                lights.release(level, owner);
            }
            // A player also owns a phase-blade light under their own UUID, so leaving the level
            // releases both lights.
            if (lights != null && event.getEntity() instanceof ServerPlayer player) {
                lights.release(level, new TemporaryLights.Owner(TemporaryLights.Source.PHASE_BLADE, player.getUUID()));
            }
        });
    }

    /**
     * With LOWEST priority this listener runs after all others and, under event-bus rules, does
     * not receive a death that another listener cancelled, so lights survive a cancelled death.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        TemporaryLights lights = TemporaryLights.getIfPresent(player.serverLevel());
        if (lights != null) {
            lights.release(player.serverLevel(), new TemporaryLights.Owner(TemporaryLights.Source.PLAYER, player.getUUID()));
        }
        if (lights != null) {
            lights.release(player.serverLevel(), new TemporaryLights.Owner(TemporaryLights.Source.PHASE_BLADE, player.getUUID()));
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Unloading a level drops every light the store holds for it.
        if (event.getLevel() instanceof ServerLevel level) {
            onServerThread(level, () -> {
                TemporaryLights lights = TemporaryLights.getIfPresent(level);
                if (lights != null) {
                    lights.releaseLevel(level);
                }
            });
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Releases the lights of every level while the server is stopping.
        for (ServerLevel level : event.getServer().getAllLevels()) {
            TemporaryLights lights = TemporaryLights.getIfPresent(level);
            if (lights != null) {
                lights.releaseLevel(level);
            }
        }
    }

    /**
     * The action runs immediately when already on the server thread; otherwise it is queued to
     * that thread, so the store is only touched from there.
     */
    private static void onServerThread(ServerLevel level, Runnable action) {
        if (level.getServer().isSameThread()) {
            action.run();
        } else {
            level.getServer().execute(action);
        }
    }
}
