/*
 * An inventory slot that accepts only coins or only ammo, depending on the Type given at
 * construction. The check is made by CelesteSpecialInventory's static predicates.
 */
package com.melnomex.celestemod.screen;

import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventory;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class CelesteSpecialSlot extends Slot {
    private final Type type;

    public CelesteSpecialSlot(Container container, int slot, int x, int y, Type type) {
        super(container, slot, x, y);
        this.type = type;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        // The switch has no default branch, so adding a Type constant will not compile until a
        // case is added here.
        return switch (type) {
            case COINS -> CelesteSpecialInventory.isCoin(stack);
            case AMMO -> CelesteSpecialInventory.isAmmo(stack);
        };
    }

    public Type type() {
        return type;
    }

    public enum Type {
        COINS,
        AMMO
    }
}
