/*
 * While a server player has the Spelunker effect, once every 20 ticks this highlights unopened
 * chests within 24 blocks and sparks gold dust at randomly sampled ores. Opening a chest sets a
 * flag in its block entity's persistent data, and flagged chests are no longer highlighted. A
 * highlight is a glowing, invisible slime that exists only as packets sent to that one player.
 * CHEST_MARKERS keeps those slimes per player, so each sync can keep, add or remove them. Losing
 * the effect or changing dimension removes them from the client; logout only discards the map.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "celestemod")
public final class SpelunkerEffectEvents {
    /**
     * An ore counts for sampling only if its block state is in this block tag.
     */
    private static final TagKey<Block> SPELUNKER_ORES = TagKey.create(Registries.BLOCK,
        ResourceLocation.fromNamespaceAndPath("celestemod", "spelunker_ores"));
    /**
     * A true value in block entity persistent data means some player has opened this chest. The
     * block entity is marked changed when the flag is set, so the flag is saved.
     */
    private static final String OPENED_TAG = "celestemod:opened";
    private static final DustParticleOptions ORE_AURA =
        new DustParticleOptions(new Vector3f(1.0F, 0.83F, 0.28F), 1.0F);

    // Chests are highlighted by an invisible glowing slime that exists only
    // on the affected player's client, keyed by player and chest position.
    private static final Map<UUID, Map<BlockPos, Slime>> CHEST_MARKERS = new HashMap<>();

    /**
     * Serves as both the chest distance radius and the half-width of the ore sampling cube, which
     * is 49 blocks per axis.
     */
    private static final int RANGE = 24;
    private static final int ORE_SAMPLES = 1024;
    /**
     * Sampling stops at whichever limit comes first: 1024 probes or 24 ores found.
     */
    private static final int MAX_ORE_MARKERS = 24;

    private SpelunkerEffectEvents() {}

    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity().level() instanceof ServerLevel level)
            || !(event.getContainer() instanceof ChestMenu menu)) {
            return;
        }

        // A single chest's menu container is the block entity itself.
        if (menu.getContainer() instanceof ChestBlockEntity chest) {
            markChestOpened(chest);
        } else if (menu.getContainer() instanceof CompoundContainer doubleChest) {
            // A double chest's compound container is matched by scanning the 3x3 chunks around the
            // player. Shifting by 4 turns a block coordinate into a chunk coordinate, for example
            // x = -17 gives chunk -2. Every chest block entity the container contains is flagged.
            int centerX = event.getEntity().blockPosition().getX() >> 4;
            int centerZ = event.getEntity().blockPosition().getZ() >> 4;
            for (int x = centerX - 1; x <= centerX + 1; x++) {
                for (int z = centerZ - 1; z <= centerZ + 1; z++) {
                    LevelChunk chunk = level.getChunkSource().getChunkNow(x, z);
                    // Chunks that are not loaded are skipped rather than loaded.
                    if (chunk == null) {
                        continue;
                    }

                    for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                        if (blockEntity instanceof ChestBlockEntity chest && doubleChest.contains(chest)) {
                            markChestOpened(chest);
                        }
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // tickCount % 20 spreads the work out, so each player is processed on a different tick in
        // the second.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) {
            return;
        }

        if (!player.hasEffect(CelesteEffects.SPELUNKER)) {
            // Losing the effect sends a removal packet for every marker and forgets them.
            clearChestMarkers(player);
            return;
        }

        ServerLevel level = player.serverLevel();
        syncUnopenedChestMarkers(level, player);
        revealNearbyOres(level, player);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only the server-side map is dropped; no removal packet is sent here.
        CHEST_MARKERS.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Marker positions belong to the old level, so they are removed before any new sync.
            clearChestMarkers(player);
        }
    }

    private static void syncUnopenedChestMarkers(ServerLevel level, ServerPlayer player) {
        int centerChunkX = player.chunkPosition().x;
        int centerChunkZ = player.chunkPosition().z;
        // Squared distances are compared, so the limit is 24 * 24 = 576.
        double maxDistanceSqr = RANGE * (double) RANGE;
        Set<BlockPos> visibleChests = new HashSet<>();

        // A 5x5 block of chunks is enough, because a 24-block radius from anywhere inside the
        // player's chunk never reaches beyond two chunks out.
        for (int chunkX = centerChunkX - 2; chunkX <= centerChunkX + 2; chunkX++) {
            for (int chunkZ = centerChunkZ - 2; chunkZ <= centerChunkZ + 2; chunkZ++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
                if (chunk == null) {
                    continue;
                }

                for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                    BlockPos pos = blockEntity.getBlockPos();
                    // The block state must still be a chest, the chest must not carry the opened
                    // flag, and the distance is measured to the block centre.
                    if (!(level.getBlockState(pos).getBlock() instanceof ChestBlock)
                        || blockEntity.getPersistentData().getBoolean(OPENED_TAG)
                        || player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > maxDistanceSqr) {
                        continue;
                    }

                    visibleChests.add(pos.immutable());
                }
            }
        }

        Map<BlockPos, Slime> markers = CHEST_MARKERS.computeIfAbsent(player.getUUID(), ignored -> new HashMap<>());
        // A marker whose chest is no longer in the visible set gets a removal packet and is
        // dropped. This covers chests that were opened, left range, were broken or sit in an
        // unloaded chunk.
        markers.entrySet().removeIf(entry -> {
            if (visibleChests.contains(entry.getKey())) {
                return false;
            }

            player.connection.send(new ClientboundRemoveEntitiesPacket(entry.getValue().getId()));
            return true;
        });

        for (BlockPos pos : visibleChests) {
            // Only positions without a marker create one, so a slime already on the client is not
            // sent again each second.
            markers.computeIfAbsent(pos, ignored -> createChestMarker(level, player, pos));
        }
    }

    private static Slime createChestMarker(ServerLevel level, ServerPlayer player, BlockPos pos) {
        // EntityType.create only constructs the slime; it is never added to the level. It serves
        // as a source of an id, a UUID and entity data for the packets.
        Slime marker = EntityType.SLIME.create(level);
        if (marker == null) {
            throw new IllegalStateException("Could not create spelunker chest marker");
        }

        // A size-1, invisible slime with the glowing tag shows only an outline. It is placed at
        // the horizontal centre of the chest's block, at its base.
        marker.setSize(1, false);
        marker.setInvisible(true);
        marker.setGlowingTag(true);
        marker.setNoGravity(true);
        marker.setSilent(true);
        marker.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);

        // The spawn packet has zero rotation, a data value of 0 and no velocity.
        player.connection.send(new ClientboundAddEntityPacket(
            marker.getId(),
            marker.getUUID(),
            marker.getX(),
            marker.getY(),
            marker.getZ(),
            0.0F,
            0.0F,
            marker.getType(),
            0,
            Vec3.ZERO,
            0.0
        ));
        // The invisible and glowing flags travel in synched entity data rather than in the spawn
        // packet, so any non-default values are sent in a follow-up packet.
        List<SynchedEntityData.DataValue<?>> data = marker.getEntityData().getNonDefaultValues();
        if (data != null && !data.isEmpty()) {
            player.connection.send(new ClientboundSetEntityDataPacket(marker.getId(), data));
        }

        return marker;
    }

    private static void revealNearbyOres(ServerLevel level, ServerPlayer player) {
        BlockPos origin = player.blockPosition();
        int found = 0;
        // Each probe picks an offset from -24 to 24 on every axis. The same ore can be hit more
        // than once, and each hit counts toward the limit of 24.
        for (int sample = 0; sample < ORE_SAMPLES && found < MAX_ORE_MARKERS; sample++) {
            BlockPos pos = origin.offset(
                level.random.nextInt(RANGE * 2 + 1) - RANGE,
                level.random.nextInt(RANGE * 2 + 1) - RANGE,
                level.random.nextInt(RANGE * 2 + 1) - RANGE
            );
            // The isLoaded check keeps probes from touching unloaded chunks.
            if (!level.isLoaded(pos) || !level.getBlockState(pos).is(SPELUNKER_ORES)) {
                continue;
            }

            sendAura(level, player, ORE_AURA, pos, 2);
            found++;
        }
    }

    private static void sendAura(ServerLevel level, ServerPlayer player, DustParticleOptions particle, BlockPos pos, int count) {
        // The particles are centred on the block, spread by 0.35 on each axis, with zero speed.
        ParticleEffects.emit(level, player, particle, true, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, count, 0.35, 0.35, 0.35, 0.0);
    }

    private static void markChestOpened(BlockEntity blockEntity) {
        // Setting the flag is idempotent, so setChanged runs only the first time a chest is
        // opened.
        if (blockEntity == null || blockEntity.getPersistentData().getBoolean(OPENED_TAG)) {
            return;
        }

        blockEntity.getPersistentData().putBoolean(OPENED_TAG, true);
        blockEntity.setChanged();
    }

    private static void clearChestMarkers(ServerPlayer player) {
        // The whole per-player map is removed, and every marker id goes out in a single removal
        // packet.
        Map<BlockPos, Slime> markers = CHEST_MARKERS.remove(player.getUUID());
        if (markers == null || markers.isEmpty()) {
            return;
        }

        int[] ids = markers.values().stream().mapToInt(Entity::getId).toArray();
        player.connection.send(new ClientboundRemoveEntitiesPacket(ids));
    }
}
