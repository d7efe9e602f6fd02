// Stand-in for Minecraft's ServerLevel (not served by a registry): only what celestemod uses.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final int SPAWN_CHUNK_RADIUS = 2;
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private DimensionDataStorage dataStorage;
    private DamageSources damageSources;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, LevelData levelData) {
        super(dimension, levelData, false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public ServerScoreboard getScoreboard() {
        return server.getScoreboard();
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    @Override
    public DamageSources damageSources() {
        if (damageSources == null) {
            damageSources = new DamageSources(registryAccess());
        }
        return damageSources;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public DimensionDataStorage getDataStorage() {
        if (dataStorage == null) {
            dataStorage = new DimensionDataStorage(registryAccess());
        }
        return dataStorage;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity entity : entities) {
            if (!entity.isRemoved() && entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    /**
     * Only drops the player from the entity list: the reason is ignored and the player is not
     * marked removed, where the game calls remove(reason) on it.
     */
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        entities.remove(player);
    }

    public void addDuringTeleport(Entity entity) {
        addFreshEntity(entity);
    }

    public BlockPos getSharedSpawnPos() {
        return getLevelData().getSpawnPos();
    }

    public void setDayTime(long time) {
        getLevelData().setDayTime(time);
    }

    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        LevelData data = getLevelData();
        data.setClearWeatherTime(clearTime);
        data.setRainTime(rainTime);
        data.setThunderTime(rainTime);
        data.setRaining(raining);
        data.setThundering(thundering);
    }

    /**
     * Sends no packets in this stub and returns the count of all live players in the level, where
     * the game counts only the players near enough to be sent the particles.
     */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        return players().size();
    }

    /**
     * Ignores hasTime and runs no weather cycle, scheduled block or fluid ticks or chunk ticking,
     * all of which the game's level tick also does.
     */
    public void tick(BooleanSupplier hasTime) {
        if (dimension() == OVERWORLD) {
            LevelData data = getLevelData();
            data.setGameTime(data.getGameTime() + 1L);
            if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) {
                data.setDayTime(data.getDayTime() + 1L);
            }
        }
        tickSpawning();
        tickRandomBlocks();
        tickBlockEntities();
        tickEntities();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntities() {
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            if (blockEntity.isRemoved()) {
                continue;
            }
            BlockPos pos = blockEntity.getBlockPos();
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.getTicker(this, state, (BlockEntityType) blockEntity.getType());
                if (ticker != null) {
                    ticker.tick(this, pos, state, blockEntity);
                }
            }
        }
    }

    /**
     * Natural spawning as the game's chunk tick runs it, for the chunks within two of a player: each tick one random
     * position per chunk and category, at most one above the top block of its column; persistent categories only every
     * 400 ticks, monsters not on peaceful. A chunk whose biome lists no mob of the category is passed over.
     */
    private void tickSpawning() {
        if (!getGameRules().getBoolean(GameRules.RULE_DOMOBSPAWNING)) {
            return;
        }
        Set<ChunkPos> chunks = new LinkedHashSet<>();
        for (ServerPlayer player : players()) {
            ChunkPos center = player.chunkPosition();
            for (int dx = -SPAWN_CHUNK_RADIUS; dx <= SPAWN_CHUNK_RADIUS; dx++) {
                for (int dz = -SPAWN_CHUNK_RADIUS; dz <= SPAWN_CHUNK_RADIUS; dz++) {
                    chunks.add(new ChunkPos(center.x + dx, center.z + dz));
                }
            }
        }
        for (ChunkPos chunk : chunks) {
            MobSpawnSettings mobs = getBiome(new BlockPos(chunk.x << 4, 0, chunk.z << 4)).value().getMobSettings();
            for (MobCategory category : MobCategory.values()) {
                if (category.isPersistent() && getGameTime() % 400L != 0L
                        || !category.isFriendly() && getDifficulty() == Difficulty.PEACEFUL
                        || mobs.getMobs(category).isEmpty()) {
                    continue;
                }
                int x = (chunk.x << 4) + random.nextInt(16);
                int z = (chunk.z << 4) + random.nextInt(16);
                int top = getHeight(Heightmap.Types.WORLD_SURFACE, x, z) + 1;
                NaturalSpawner.spawnCategoryForPosition(category, this,
                        new BlockPos(x, getMinBuildHeight() + random.nextInt(top - getMinBuildHeight() + 1), z));
            }
        }
    }

    /**
     * Only positions already in randomTickingBlocks are tried, each with a chance of speed in 4096
     * per tick, and fluids get no random tick; the game instead picks speed random positions in
     * each chunk section and ticks randomly ticking blocks and fluids there.
     */
    private void tickRandomBlocks() {
        int speed = getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        if (speed <= 0) {
            return;
        }
        for (BlockPos pos : List.copyOf(randomTickingBlocks)) {
            for (int i = 0; i < speed; i++) {
                if (random.nextInt(4096) == 0) {
                    BlockState state = getBlockState(pos);
                    if (state.isRandomlyTicking()) {
                        state.randomTick(this, pos, random);
                    }
                }
            }
        }
    }

    private void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved()) {
                continue;
            }
            if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
                entity.tick();
            }
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved()) {
                entities.remove(entity);
                NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
            }
        }
    }
}
