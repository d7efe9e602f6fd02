// Stand-in for Minecraft's LevelAccessor (not served by a registry): only what celestemod uses.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public interface LevelAccessor extends LevelReader {
    LevelData getLevelData();

    default long getDayTime() {
        return getLevelData().getDayTime();
    }

    default Difficulty getDifficulty() {
        return getLevelData().getDifficulty();
    }

    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);

    MinecraftServer getServer();

    RandomSource getRandom();

    List<? extends Player> players();

    Player getPlayerByUUID(UUID uuid);

    List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter);

    <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter);

    /**
     * This overload accepts every entity, spectators included, unlike Minecraft, which leaves
     * spectators out here.
     */
    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    boolean addFreshEntity(Entity entity);

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean removeBlock(BlockPos pos, boolean isMoving);

    default boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity);

    void scheduleTick(BlockPos pos, Block block, int delay);

    void scheduleTick(BlockPos pos, Fluid fluid, int delay);

    void gameEvent(Entity entity, Holder<GameEvent> event, BlockPos pos);

    void gameEvent(Entity entity, Holder<GameEvent> event, Vec3 pos);
}
