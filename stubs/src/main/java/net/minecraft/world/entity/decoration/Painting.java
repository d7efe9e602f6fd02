// Stand-in for Minecraft's Painting (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Painting extends Entity {
    private Holder<PaintingVariant> variant;
    private BlockPos pos;
    private Direction direction;

    public Painting(EntityType<? extends Painting> entityType, Level level) {
        super(entityType, level);
    }

    public Painting(Level level, BlockPos pos, Direction direction, Holder<PaintingVariant> variant) {
        this(EntityType.PAINTING, level);
        this.pos = pos;
        this.variant = variant;
        this.direction = direction;
        setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public Holder<PaintingVariant> getVariant() {
        return variant;
    }

    public BlockPos getPos() {
        return pos;
    }

    public Direction getDirection() {
        return direction;
    }

    /**
     * Always true here, while Minecraft checks that the wall behind still supports the painting
     * and that nothing overlaps it.
     */
    public boolean survives() {
        return true;
    }

    public void playPlacementSound() {
    }

    public void dropItem(Entity breaker) {
        spawnAtLocation(new ItemStack(Items.PAINTING));
    }

    @Override
    public ItemStack getPickResult() {
        return new ItemStack(Items.PAINTING);
    }

    /**
     * Unlike Minecraft, no variant is saved, so a reloaded painting's variant is null, and facing
     * is stored as the enum ordinal.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (direction != null) {
            tag.putByte("facing", (byte) direction.ordinal());
        }
        if (pos != null) {
            tag.putInt("TileX", pos.getX());
            tag.putInt("TileY", pos.getY());
            tag.putInt("TileZ", pos.getZ());
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        pos = new BlockPos(tag.getInt("TileX"), tag.getInt("TileY"), tag.getInt("TileZ"));
        if (tag.contains("facing")) {
            direction = Direction.values()[tag.getByte("facing")];
        }
    }
}
