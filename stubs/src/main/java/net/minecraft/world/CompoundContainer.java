// Stand-in for Minecraft's CompoundContainer (not served by a registry): only what celestemod uses.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * startOpen and stopOpen use Container's empty defaults in this stub, whereas Minecraft's
 * CompoundContainer forwards both calls to each of its two containers.
 */
public class CompoundContainer implements Container {
    private final Container container1;
    private final Container container2;

    public CompoundContainer(Container container1, Container container2) {
        this.container1 = container1;
        this.container2 = container2;
    }

    public boolean contains(Container container) {
        return this.container1 == container || this.container2 == container;
    }

    @Override
    public int getContainerSize() {
        return this.container1.getContainerSize() + this.container2.getContainerSize();
    }

    @Override
    public boolean isEmpty() {
        return this.container1.isEmpty() && this.container2.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        int first = this.container1.getContainerSize();
        return slot >= first ? this.container2.getItem(slot - first) : this.container1.getItem(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        int first = this.container1.getContainerSize();
        return slot >= first ? this.container2.removeItem(slot - first, amount) : this.container1.removeItem(slot, amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        int first = this.container1.getContainerSize();
        return slot >= first ? this.container2.removeItemNoUpdate(slot - first) : this.container1.removeItemNoUpdate(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        int first = this.container1.getContainerSize();
        if (slot >= first) {
            this.container2.setItem(slot - first, stack);
        } else {
            this.container1.setItem(slot, stack);
        }
    }

    @Override
    public int getMaxStackSize() {
        return this.container1.getMaxStackSize();
    }

    @Override
    public void setChanged() {
        this.container1.setChanged();
        this.container2.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return this.container1.stillValid(player) && this.container2.stillValid(player);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        int first = this.container1.getContainerSize();
        return slot >= first ? this.container2.canPlaceItem(slot - first, stack) : this.container1.canPlaceItem(slot, stack);
    }

    @Override
    public void clearContent() {
        this.container1.clearContent();
        this.container2.clearContent();
    }
}
