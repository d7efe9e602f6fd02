// Stand-in for Minecraft's WanderingTrader (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.npc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Removes itself when the despawn delay counts down to zero, even mid-trade, which Minecraft's
 * trader waits out.
 */
public class WanderingTrader extends AbstractVillager {
    private int despawnDelay;

    public WanderingTrader(EntityType<? extends WanderingTrader> entityType, Level level) {
        super(entityType, level);
    }

    public void setDespawnDelay(int despawnDelay) {
        this.despawnDelay = despawnDelay;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!level().isClientSide && despawnDelay > 0 && --despawnDelay == 0) {
            discard();
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("DespawnDelay", despawnDelay);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("DespawnDelay")) {
            despawnDelay = tag.getInt("DespawnDelay");
        }
    }
}
