// Stand-in for Minecraft's FilledBucketTrigger (not served by a registry): only what celestemod uses.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class FilledBucketTrigger {
    private final List<ItemStack> triggered = Collections.synchronizedList(new ArrayList<>());

    public void trigger(ServerPlayer player, ItemStack stack) {
        triggered.add(stack.copy());
    }

    public List<ItemStack> getTriggered() {
        return triggered;
    }
}
