// Stand-in for Minecraft's BeehiveBlockEntity (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public class BeehiveBlockEntity extends BlockEntity {
    private final List<Entity> stored = new ArrayList<>();

    public BeehiveBlockEntity(BlockPos pos, BlockState blockState) {
        super(BlockEntityType.BEEHIVE, pos, blockState);
    }

    public boolean isEmpty() {
        return stored.isEmpty();
    }

    public void addOccupant(Entity occupant) {
        stored.add(occupant);
        setChanged();
    }

    /**
     * Unlike Minecraft, releasing only returns the stored entities and spawns none; state and
     * status go unused.
     */
    public List<Entity> releaseAllOccupants(BlockState state, BeeReleaseStatus status) {
        List<Entity> released = new ArrayList<>(stored);
        stored.clear();
        setChanged();
        return released;
    }

    public enum BeeReleaseStatus {
        HONEY_DELIVERED,
        BEE_RELEASED,
        EMERGENCY
    }
}
