/*
 * Builds item stacks that place the mod's one painting variant, and tests whether a placed
 * painting uses that variant. Both stack builders attach the same entity data from
 * paintingEntityData. As a result, the mod's own item and a plain vanilla painting item place the
 * same variant. Only the mod item also carries a translated custom name.
 */
package com.melnomex.celestemod.mechanics.meteor;

import com.melnomex.celestemod.items.ModItems;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

public final class MeteoritePainting {
    /**
     * Registry key of the mod's painting variant. It is used both to write the variant string into
     * item entity data and to recognise placed paintings.
     */
    public static final ResourceKey<PaintingVariant> VARIANT = ResourceKey.create(
        Registries.PAINTING_VARIANT,
        ResourceLocation.fromNamespaceAndPath("celestemod", "the_sea_of_silence")
    );

    private MeteoritePainting() {
    }

    public static ItemStack createStack(HolderLookup.Provider registries) {
        ItemStack stack = new ItemStack(ModItems.THE_SEA_OF_SILENCE.get());
        stack.set(DataComponents.ENTITY_DATA, paintingEntityData());
        stack.set(DataComponents.CUSTOM_NAME, Component.translatable("painting.celestemod.the_sea_of_silence.title"));
        return stack;
    }

    public static ItemStack createVanillaPlacementStack() {
        ItemStack stack = new ItemStack(Items.PAINTING);
        stack.set(DataComponents.ENTITY_DATA, paintingEntityData());
        return stack;
    }

    private static CustomData paintingEntityData() {
        CompoundTag data = new CompoundTag();
        // Yields entity data whose id is the vanilla painting entity and whose variant is the
        // key's string form, celestemod:the_sea_of_silence.
        data.putString("id", "minecraft:painting");
        data.putString("variant", VARIANT.location().toString());
        return CustomData.of(data);
    }

    /**
     * True only when the painting's variant holder is bound to VARIANT, regardless of which item
     * placed it.
     */
    public static boolean isExclusive(Painting painting) {
        return painting.getVariant().is(VARIANT);
    }
}
