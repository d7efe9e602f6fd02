// Stand-in for NeoForge's FluidStack (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.fluids;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public FluidType getFluidType() {
        return getFluid().getFluidType();
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isEmpty() {
        return amount <= 0 || fluid == Fluids.EMPTY;
    }

    /**
     * Always true in this stub, which keeps no data components, whereas NeoForge's FluidStack
     * reports whether its component patch is empty.
     */
    public boolean isComponentsPatchEmpty() {
        return true;
    }

    public FluidStack copyWithAmount(int amount) {
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount);
    }

    /**
     * Compares only the fluids, whereas NeoForge also requires the two stacks' data components to
     * match.
     */
    public static boolean isSameFluidSameComponents(FluidStack first, FluidStack other) {
        return first.getFluid() == other.getFluid();
    }

    @Override
    public String toString() {
        return getAmount() + " " + getFluid();
    }
}
