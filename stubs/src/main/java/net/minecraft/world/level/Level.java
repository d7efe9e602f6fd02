// Stand-in for Minecraft's Level (not served by a registry): only what celestemod uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final LevelData levelData;
    private final WorldBorder worldBorder = new WorldBorder();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Set<BlockPos> lightSources = new HashSet<>();
    protected final Set<BlockPos> randomTickingBlocks = new LinkedHashSet<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<Long, Holder<Biome>> biomes = new HashMap<>();
    private Holder<Biome> defaultBiome;

    protected Level(ResourceKey<Level> dimension, LevelData levelData, boolean isClientSide) {
        this.dimension = dimension;
        this.levelData = levelData;
        this.isClientSide = isClientSide;
        if (dimension == NETHER) {
            this.dimensionType = new DimensionType(false, true, false, 0, 256, 15);
        } else if (dimension == END) {
            this.dimensionType = new DimensionType(false, false, false, 0, 256, 0);
        } else {
            this.dimensionType = new DimensionType(true, false, true, -64, 384, 0);
        }
    }

    private static ResourceKey<Level> key(String id) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(id));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public DimensionType dimensionType() {
        return dimensionType;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public LevelData getLevelData() {
        return levelData;
    }

    public GameRules getGameRules() {
        return levelData.getGameRules();
    }

    public long getGameTime() {
        return levelData.getGameTime();
    }

    @Override
    public long getDayTime() {
        return levelData.getDayTime();
    }

    /**
     * Fixed at 11 at night and 0 otherwise, whereas Minecraft dims sky light gradually and darkens
     * it further in rain and thunder.
     */
    public int getSkyDarken() {
        return isNight() ? 11 : 0;
    }

    public boolean isDay() {
        return !dimensionType.hasCeiling() && dimensionType.hasSkyLight() && !isNight();
    }

    /**
     * Night is a fixed window of the 24000-tick day, from 13000 up to 23000. A day time of 37000
     * gives 13000 and counts as night. Minecraft instead judges night by sky darkness.
     */
    public boolean isNight() {
        if (!dimensionType.hasSkyLight()) {
            return false;
        }
        long time = Math.floorMod(getDayTime(), 24000L);
        return time >= 13000L && time < 23000L;
    }

    public boolean isRaining() {
        return levelData.isRaining();
    }

    public boolean isThundering() {
        return levelData.isRaining() && levelData.isThundering();
    }

    public boolean isRainingAt(BlockPos pos) {
        if (!isRaining() || !canSeeSky(pos)) {
            return false;
        }
        if (getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) > pos.getY()) {
            return false;
        }
        Biome biome = getBiome(pos).value();
        return biome.hasPrecipitation() && biome.getBaseTemperature() >= 0.15F;
    }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Inhabited time is always 0, and the moon factor is 1 at night and 0 by day; Minecraft
        // reads the chunk's inhabited time and the moon phase.
        return new DifficultyInstance(getDifficulty(), getDayTime(), 0L, isNight() ? 1.0F : 0.0F);
    }

    @Override
    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    @Override
    public int getMinBuildHeight() {
        return dimensionType.minY();
    }

    @Override
    public int getHeight() {
        return dimensionType.height();
    }

    @Override
    public int getSeaLevel() {
        return dimension == NETHER ? 32 : 63;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && pos.getX() >= -30000000 && pos.getZ() >= -30000000
                && pos.getX() < 30000000 && pos.getZ() < 30000000;
    }

    public boolean isLoaded(BlockPos pos) {
        return hasChunkAt(pos);
    }

    public <T> HolderLookup<T> holderLookup(ResourceKey<? extends Registry<? extends T>> registry) {
        return registryAccess().lookupOrThrow(registry);
    }

    public abstract MinecraftServer getServer();

    public abstract RegistryAccess registryAccess();

    public abstract Scoreboard getScoreboard();

    public abstract RecipeManager getRecipeManager();

    public abstract DamageSources damageSources();

    public FeatureFlagSet enabledFeatures() {
        // Always empty here, while Minecraft returns the feature flags enabled for the world.
        return FeatureFlagSet.of();
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        return true;
    }

    // Blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Any unset position, even one outside build height, reads as plain air; Minecraft gives
        // void air beyond the height range.
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        if (state.getLightEmission() > 0) {
            lightSources.add(key);
        } else {
            lightSources.remove(key);
        }
        if (state.isRandomlyTicking()) {
            randomTickingBlocks.add(key);
        } else {
            randomTickingBlocks.remove(key);
        }
        boolean moving = (flags & 64) != 0;
        old.onRemove(this, key, state, moving);
        if (!state.hasBlockEntity()) {
            removeBlockEntity(key);
        }
        BlockEntity current = blockEntities.get(key);
        if (current != null && current.getType().isValid(state)) {
            current.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            removeBlockEntity(key);
            BlockEntity created = entityBlock.newBlockEntity(key, state);
            if (created != null) {
                setBlockEntity(created);
            }
        }
        if (old.getBlock() != state.getBlock()) {
            state.onPlace(this, key, old, moving);
        }
        // Only shape updates reach the six neighbors. Nothing calls neighborChanged and nothing
        // syncs to clients, unlike Minecraft, where UPDATE_NEIGHBORS notifies neighbors.
        if ((flags & 16) == 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighborPos = key.relative(direction);
                BlockState neighbor = getBlockState(neighborPos);
                if (neighbor.isAir()) {
                    continue;
                }
                BlockState updated = neighbor.updateShape(direction.getOpposite(), state, this, neighborPos, key);
                if (updated != neighbor) {
                    // Neighbors are reshaped with flag 16, so the change stops one block out;
                    // Minecraft lets shape updates chain on under a recursion limit.
                    setBlock(neighborPos, updated, (flags & ~Block.UPDATE_NEIGHBORS) | 16);
                }
            }
        }
        return true;
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (isMoving ? 64 : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock && this instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            Block.dropResources(state, serverLevel, pos, getBlockEntity(pos), entity,
                    net.minecraft.world.item.ItemStack.EMPTY);
        }
        // No break particles, sound or destroy game event are produced here, unlike Minecraft.
        BlockState replacement = state.getFluidState().isEmpty() ? Blocks.AIR.defaultBlockState()
                : state.getFluidState().createLegacyBlock();
        return setBlock(pos, replacement, Block.UPDATE_ALL);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) {
            return;
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity previous = blockEntities.put(pos, blockEntity);
        if (previous != null && previous != blockEntity) {
            previous.setRemoved();
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    public Map<BlockPos, BlockEntity> blockEntitiesInChunk(ChunkPos chunk) {
        Map<BlockPos, BlockEntity> result = new LinkedHashMap<>();
        for (Map.Entry<BlockPos, BlockEntity> entry : blockEntities.entrySet()) {
            BlockPos pos = entry.getKey();
            if (pos.getX() >> 4 == chunk.x && pos.getZ() >> 4 == chunk.z) {
                result.put(pos, entry.getValue());
            }
        }
        return result;
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) {
                return y + 1;
            }
        }
        return getMinBuildHeight();
    }

    @Override
    public boolean canSeeSky(BlockPos pos) {
        if (!dimensionType.hasSkyLight()) {
            return false;
        }
        // Sky counts as visible when no block from this height up both occludes and blocks motion,
        // and none holds fluid. Minecraft instead asks whether sky light at the position is full.
        for (int y = pos.getY(); y < getMaxBuildHeight(); y++) {
            BlockState state = getBlockState(new BlockPos(pos.getX(), y, pos.getZ()));
            if (state.canOcclude() && state.blocksMotion() || !state.getFluidState().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            // Sky light is only 15 or 0, and block light ignores walls. Each source loses one
            // level per block of Manhattan distance, so a source emitting 14 three blocks away
            // gives 11. Minecraft spreads light around opaque blocks.
            return canSeeSky(pos) ? 15 : 0;
        }
        int best = 0;
        for (BlockPos source : lightSources) {
            int distance = Math.abs(source.getX() - pos.getX()) + Math.abs(source.getY() - pos.getY())
                    + Math.abs(source.getZ() - pos.getZ());
            best = Math.max(best, getBlockState(source).getLightEmission() - distance);
        }
        return best;
    }

    @Override
    public int getMaxLocalRawBrightness(BlockPos pos) {
        return Math.max(getBrightness(LightLayer.SKY, pos) - getSkyDarken(), getBrightness(LightLayer.BLOCK, pos));
    }

    /**
     * Both scheduleTick methods drop the tick, so the block or fluid never gets it, unlike
     * Minecraft.
     */
    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }

    // Biomes

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        // One biome covers each 16x16 chunk column at every height; Minecraft stores biomes per
        // 4x4x4 cell.
        Holder<Biome> set = biomes.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
        return set != null ? set : defaultBiome();
    }

    @Override
    public Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ) {
        return getBiome(new BlockPos(quartX << 2, quartY << 2, quartZ << 2));
    }

    public void setBiome(BlockPos pos, Holder<Biome> biome) {
        biomes.put(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4), biome);
    }

    private Holder<Biome> defaultBiome() {
        if (defaultBiome == null) {
            ResourceKey<Biome> key = dimension == NETHER ? Biomes.NETHER_WASTES : dimension == END ? Biomes.THE_END : Biomes.PLAINS;
            RegistryAccess access = registryAccess();
            Holder<Biome> found = access == null ? null
                    : access.<Biome>registry(Registries.BIOME).flatMap(registry -> registry.getHolder(key)).orElse(null);
            defaultBiome = found != null ? found : Holder.direct(new Biome(
                    new Biome.ClimateSettings(dimension == OVERWORLD, dimension == NETHER ? 2.0F : 0.8F,
                            dimension == OVERWORLD ? 0.4F : 0.0F),
                    MobSpawnSettings.EMPTY));
        }
        return defaultBiome;
    }

    // Entities

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity == null || entities.contains(entity) || entity.isRemoved()) {
            return false;
        }
        entities.add(entity);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) {
            entities.remove(entity);
            return false;
        }
        return true;
    }

    public Iterable<Entity> getAllEntities() {
        List<Entity> alive = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved()) {
                alive.add(entity);
            }
        }
        return alive;
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id && !entity.isRemoved()) {
                return entity;
            }
        }
        return null;
    }

    @Override
    public Player getPlayerByUUID(UUID uuid) {
        for (Player player : players()) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        Player nearest = null;
        double best = distance < 0.0 ? Double.MAX_VALUE : distance * distance;
        for (Player player : players()) {
            if (player.isSpectator() || (!creativePlayers && player.isCreative())) {
                continue;
            }
            double d = player.distanceToSqr(x, y, z);
            if (d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : List.copyOf(entities)) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, entity -> !entity.isSpectator());
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity entity : List.copyOf(entities)) {
            T cast = test.tryCast(entity);
            if (cast != null && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(cast)) {
                result.add(cast);
            }
        }
        return result;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return getEntities(EntityTypeTest.forClass(type), box, filter);
    }

    public boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    /**
     * The entity is unused, and only block collision shapes count; Minecraft also checks entity
     * collisions and the world border.
     */
    public boolean noCollision(Entity entity, AABB box) {
        int minX = (int) Math.floor(box.minX);
        int minY = (int) Math.floor(box.minY);
        int minZ = (int) Math.floor(box.minZ);
        int maxX = (int) Math.floor(box.maxX);
        int maxY = (int) Math.floor(box.maxY);
        int maxZ = (int) Math.floor(box.maxZ);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = getBlockState(pos);
                    if (state.isAir()) {
                        continue;
                    }
                    for (AABB part : state.getCollisionShape(this, pos).toAabbs()) {
                        if (part.move(pos).intersects(box)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Always empty, so solid entities such as boats and shulkers never block movement here, unlike
     * Minecraft.
     */
    public List<VoxelShape> getEntityCollisions(Entity entity, AABB box) {
        return List.of();
    }

    // Effects that are accepted and ignored

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
    }

    public void playSound(Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source,
                          float volume, float pitch) {
    }

    public void playSound(Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void addParticle(ParticleOptions particle, boolean overrideLimiter, double x, double y, double z,
                            double dx, double dy, double dz) {
    }

    @Override
    public void gameEvent(Entity entity, Holder<GameEvent> event, BlockPos pos) {
    }

    @Override
    public void gameEvent(Entity entity, Holder<GameEvent> event, Vec3 pos) {
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire,
                             ExplosionInteraction interaction) {
        // Nothing is broken or hurt and an empty Explosion is returned, while Minecraft carries
        // out the blast.
        return new Explosion();
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.location() + "]";
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }
}
