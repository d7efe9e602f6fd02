// Stand-in for NeoForge's ItemFishedEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public class ItemFishedEvent extends PlayerEvent implements ICancellableEvent {
    private final List<ItemStack> stacks;
    private final FishingHook hook;
    private int rodDamage;

    public ItemFishedEvent(Player player, List<ItemStack> stacks, int rodDamage, FishingHook hook) {
        super(player);
        this.stacks = stacks;
        this.rodDamage = rodDamage;
        this.hook = hook;
    }

    public FishingHook getHookEntity() {
        return hook;
    }

    public List<ItemStack> getDrops() {
        return stacks;
    }

    public int getRodDamage() {
        return rodDamage;
    }

    public void damageRodBy(int rodDamage) {
        this.rodDamage = rodDamage;
    }
}
