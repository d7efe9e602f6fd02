/*
 * Presents one wooden bucket stack as a single 1000 mB tank to NeoForge fluid transfers. Reads go
 * through WoodenBucketContents, and each executed fill or drain replaces the held stack with a new
 * one built by withFluid, so callers see the result only through getContainer afterwards. Water
 * moves only as a whole bucket while honey moves in any amount, and both fill and drain refuse
 * stacks of more than one item.
 */
package com.melnomex.celestemod.mechanics.buckets;

import com.melnomex.celestemod.items.ModItems;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

/** A mutable single-tank fluid view over a wooden bucket stack. */
public final class WoodenBucketFluidHandler implements IFluidHandlerItem {
    /**
     * Not final, because executed operations swap in a new stack, possibly of a different item,
     * rather than editing this one.
     */
    private ItemStack container;

    public WoodenBucketFluidHandler(ItemStack container) {
        this.container = container;
    }

    @Override
    public ItemStack getContainer() {
        return container;
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public int getTankCapacity(int tank) {
        return tank == 0 ? WoodenBucketContents.CAPACITY : 0;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return tank == 0 ? WoodenBucketContents.containedFluid(container) : FluidStack.EMPTY;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        // Only the fluid type and an empty component patch are checked here, not the amount.
        return tank == 0 && !stack.isEmpty() && stack.isComponentsPatchEmpty()
                && WoodenBucketContents.acceptsFluid(stack.getFluid());
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        // Only a single-item stack can be filled.
        if (container.getCount() != 1 || !isFluidValid(0, resource)) return 0;
        // A honey bucket never takes water and a water bucket never takes honey, even before the
        // same-fluid check below.
        if (container.is(ModItems.WOODEN_HONEY_BUCKET.get()) && WoodenBucketContents.isWater(resource.getFluid())
                || container.is(ModItems.WOODEN_WATER_BUCKET.get()) && WoodenBucketContents.isHoney(resource.getFluid())) return 0;

        FluidStack current = getFluidInTank(0);
        // normalized maps flowing variants to their still fluid, so flowing honey offered to a
        // part-filled honey bucket compares as equal.
        if (!current.isEmpty() && !FluidStack.isSameFluidSameComponents(current, normalized(resource))) return 0;

        // Water fills all or nothing, only into an empty bucket and only from at least 1000 mB,
        // while honey takes what fits: with 750 stored and 400 offered, 250 is accepted.
        int accepted = WoodenBucketContents.isWater(resource.getFluid())
                ? current.isEmpty() && resource.getAmount() >= WoodenBucketContents.CAPACITY
                        ? WoodenBucketContents.CAPACITY : 0
                : Math.min(WoodenBucketContents.CAPACITY - current.getAmount(), resource.getAmount());
        if (accepted <= 0) return 0;
        // The final amount is clamped to 1000 by both filling branches above.
        if (action.execute())
            container = WoodenBucketContents.withFluid(container, normalized(resource)
                    .copyWithAmount(current.getAmount() + accepted));
        // A simulated fill returns the same count without touching the container.
        return accepted;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        // The tank must match the request's fluid and components exactly, and flowing forms are
        // not normalized here, so a request for flowing honey drains nothing.
        return resource.isEmpty() || !FluidStack.isSameFluidSameComponents(getFluidInTank(0), resource)
                ? FluidStack.EMPTY : drain(resource.getAmount(), action);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        if (container.getCount() != 1 || maxDrain <= 0) return FluidStack.EMPTY;
        FluidStack current = getFluidInTank(0);
        // Water is all or nothing, so a request under 1000 returns empty rather than a partial
        // amount.
        if (current.isEmpty() || WoodenBucketContents.isWater(current.getFluid()) && maxDrain < WoodenBucketContents.CAPACITY)
            return FluidStack.EMPTY;
        // With 600 honey stored and maxDrain 1000, this drains 600, and withFluid given an amount
        // of 0 turns the container into an empty wooden bucket.
        int drained = Math.min(maxDrain, current.getAmount());
        FluidStack result = current.copyWithAmount(drained);
        if (action.execute())
            container = WoodenBucketContents.withFluid(container,
                    current.copyWithAmount(current.getAmount() - drained));
        return result;
    }

    /**
     * Any fluid other than water is mapped to honey, so this is only called with fluids that
     * isFluidValid has already accepted.
     */
    private static FluidStack normalized(FluidStack fluid) {
        return new FluidStack(WoodenBucketContents.isWater(fluid.getFluid())
                ? Fluids.WATER : WoodenBucketContents.honeyFluid(), fluid.getAmount());
    }
}
