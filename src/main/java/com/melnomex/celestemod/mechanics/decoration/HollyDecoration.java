/*
 * Identifies paintings that show the mod's holly variant and creates a one-item stack of the holly
 * item, using static helpers on a class that cannot be instantiated.
 */
package com.melnomex.celestemod.mechanics.decoration;

import com.melnomex.celestemod.items.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.item.ItemStack;

public final class HollyDecoration {
    /**
     * Registry key for the painting variant; isHolly compares a painting's variant against it.
     */
    public static final ResourceKey<PaintingVariant> VARIANT = ResourceKey.create(
            Registries.PAINTING_VARIANT,
            ResourceLocation.fromNamespaceAndPath("celestemod", "holly"));

    private HollyDecoration() {
    }

    public static boolean isHolly(Painting painting) {
        return painting.getVariant().is(VARIANT);
    }

    public static ItemStack createStack() {
        return new ItemStack(ModItems.HOLLY.get());
    }
}
