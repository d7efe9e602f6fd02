// Stand-in for NeoForge's UseItemOnBlockEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class UseItemOnBlockEvent extends Event implements ICancellableEvent {
    private final UseOnContext context;
    private final UsePhase usePhase;
    private ItemInteractionResult cancellationResult = ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;

    public UseItemOnBlockEvent(UseOnContext context, UsePhase usePhase) {
        this.context = context;
        this.usePhase = usePhase;
    }

    public UseOnContext getUseOnContext() {
        return context;
    }

    public UsePhase getUsePhase() {
        return usePhase;
    }

    public ItemStack getItemStack() {
        return context.getItemInHand();
    }

    public void cancelWithResult(ItemInteractionResult result) {
        setCanceled(true);
        this.cancellationResult = result;
    }

    public ItemInteractionResult getCancellationResult() {
        return cancellationResult;
    }

    public enum UsePhase {
        ITEM_AFTER_BLOCK,
        BLOCK,
        ITEM_BEFORE_BLOCK
    }
}
