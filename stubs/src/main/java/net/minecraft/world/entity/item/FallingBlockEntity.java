// Stand-in for Minecraft's FallingBlockEntity (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only counts ticks: it never falls, lands, places its block state or drops anything as
 * Minecraft's falling block does, though it still saves the state, time and drop flag.
 */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.SAND.defaultBlockState();
    public int time;
    public boolean dropItem = true;
    private BlockPos startPos;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setStartPos(BlockPos startPos) {
        this.startPos = startPos;
    }

    public void disableDrop() {
        this.dropItem = false;
    }

    @Override
    public void tick() {
        super.tick();
        time++;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.put("BlockState", NbtUtils.writeBlockState(blockState));
        tag.putInt("Time", time);
        tag.putBoolean("DropItem", dropItem);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("BlockState")) {
            blockState = NbtUtils.readBlockState(level().registryAccess().lookupOrThrow(Registries.BLOCK), tag.getCompound("BlockState"));
        }
        time = tag.getInt("Time");
        if (tag.contains("DropItem")) {
            dropItem = tag.getBoolean("DropItem");
        }
    }
}
