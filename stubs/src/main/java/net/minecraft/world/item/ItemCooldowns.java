// Stand-in for Minecraft's ItemCooldowns (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, CooldownInstance> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) {
        return this.getCooldownPercent(item, 0.0F) > 0.0F;
    }

    public float getCooldownPercent(Item item, float partialTick) {
        CooldownInstance cooldown = this.cooldowns.get(item);
        if (cooldown == null) {
            return 0.0F;
        }
        float total = cooldown.endTime - cooldown.startTime;
        float remaining = cooldown.endTime - (this.tickCount + partialTick);
        return total <= 0.0F ? 0.0F : Math.max(0.0F, Math.min(1.0F, remaining / total));
    }

    public void tick() {
        this.tickCount++;
        Iterator<Map.Entry<Item, CooldownInstance>> iterator = this.cooldowns.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue().endTime <= this.tickCount) {
                iterator.remove();
            }
        }
    }

    /**
     * Unlike Minecraft's ItemCooldowns, adding or removing a cooldown calls no start or end hook
     * here, so nothing is sent to a client.
     */
    public void addCooldown(Item item, int ticks) {
        this.cooldowns.put(item, new CooldownInstance(this.tickCount, this.tickCount + ticks));
    }

    public void removeCooldown(Item item) {
        this.cooldowns.remove(item);
    }

    private record CooldownInstance(int startTime, int endTime) {
    }
}
