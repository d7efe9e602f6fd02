// Stand-in for Minecraft's ItemUsedOnLocationTrigger (not served by a registry): only what celestemod uses.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ItemUsedOnLocationTrigger {
    private final List<BlockPos> triggered = Collections.synchronizedList(new ArrayList<>());

    public void trigger(ServerPlayer player, BlockPos pos, ItemStack stack) {
        triggered.add(pos);
    }

    public List<BlockPos> getTriggered() {
        return triggered;
    }
}
