/*
 * Sets the rules for what a wooden bucket holds: nothing on the plain item, water only as a full
 * 1000 mB on the water item, or create-namespace honey in any amount up to 1000 on the honey item.
 * The honey amount is stored as a custom-data integer written only for partial fills, so a full
 * honey bucket carries no tag and an absent tag reads as full. honeyBucket, withHoney and
 * withFluid all build their result stacks through writeAmount, which keeps that rule.
 */
package com.melnomex.celestemod.mechanics.buckets;

import com.melnomex.celestemod.items.ModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

public final class WoodenBucketContents {
    /**
     * Millibuckets in one full bucket, the same unit FluidStack amounts use.
     */
    public static final int CAPACITY = 1000;
    // Honey collected from one full hive.
    public static final int HIVE_HONEY = 250;

    private static final String HONEY_AMOUNT = "CelesteWoodenBucketHoney";
    /**
     * Honey is matched by registry id in the create namespace, so it counts only when a fluid with
     * that id is registered.
     */
    private static final ResourceLocation HONEY = ResourceLocation.fromNamespaceAndPath("create", "honey");
    private static final ResourceLocation FLOWING_HONEY =
            ResourceLocation.fromNamespaceAndPath("create", "flowing_honey");

    private WoodenBucketContents() {}

    public static boolean isWooden(ItemStack stack) {
        return stack.is(ModItems.WOODEN_BUCKET.get()) || stack.is(ModItems.WOODEN_WATER_BUCKET.get())
                || stack.is(ModItems.WOODEN_HONEY_BUCKET.get());
    }

    public static Fluid honeyFluid() {
        // The fluid registry falls back to its default for an unknown id, and containedFluid
        // treats a result of Fluids.EMPTY as honey being unavailable.
        return BuiltInRegistries.FLUID.get(HONEY);
    }

    public static boolean isWater(Fluid fluid) {
        return fluid == Fluids.WATER || fluid == Fluids.FLOWING_WATER;
    }

    public static boolean isHoney(Fluid fluid) {
        ResourceLocation id = BuiltInRegistries.FLUID.getKey(fluid);
        return HONEY.equals(id) || FLOWING_HONEY.equals(id);
    }

    public static boolean acceptsFluid(Fluid fluid) {
        return isWater(fluid) || isHoney(fluid);
    }

    public static int honeyAmount(ItemStack stack) {
        if (!stack.is(ModItems.WOODEN_HONEY_BUCKET.get())) return 0;
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // A honey bucket without a stored amount counts as full.
        if (!tag.contains(HONEY_AMOUNT)) return CAPACITY;
        // A value stored under another tag type reads as 0, and an int is clamped into 0..1000, so
        // a stored 1500 reads as 1000 and -3 as 0.
        if (!tag.contains(HONEY_AMOUNT, Tag.TAG_INT)) return 0;
        return Math.max(0, Math.min(CAPACITY, tag.getInt(HONEY_AMOUNT)));
    }

    public static ItemStack honeyBucket(int amount) {
        // Zero or a negative amount gives a plain empty bucket, and 1200 is capped to 1000, which
        // writeAmount then leaves untagged.
        if (amount <= 0) return new ItemStack(ModItems.WOODEN_BUCKET.get());
        ItemStack stack = new ItemStack(ModItems.WOODEN_HONEY_BUCKET.get());
        writeAmount(stack, Math.min(amount, CAPACITY));
        return stack;
    }

    public static ItemStack withHoney(ItemStack stack, int amount) {
        // transmuteCopy switches the item while keeping the stack's other components and sets the
        // count to 1.
        ItemStack result = stack.transmuteCopy(
                amount <= 0 ? ModItems.WOODEN_BUCKET.get() : ModItems.WOODEN_HONEY_BUCKET.get(), 1
        );
        writeAmount(result, Math.max(0, Math.min(amount, CAPACITY)));
        return result;
    }

    public static FluidStack containedFluid(ItemStack stack) {
        if (stack.is(ModItems.WOODEN_WATER_BUCKET.get())) {
            return new FluidStack(Fluids.WATER, CAPACITY);
        }
        // A honey item reads as empty when no honey fluid is registered or its stored amount is 0.
        if (stack.is(ModItems.WOODEN_HONEY_BUCKET.get()) && honeyFluid() != Fluids.EMPTY) {
            int amount = honeyAmount(stack);
            return amount > 0 ? new FluidStack(honeyFluid(), amount) : FluidStack.EMPTY;
        }
        return FluidStack.EMPTY;
    }

    public static ItemStack withFluid(ItemStack template, FluidStack fluid) {
        if (!isWooden(template))
            throw new IllegalArgumentException("Not a wooden bucket");
        // The only accepted contents are empty, exactly 1000 of water, or honey up to 1000 with no
        // component patch; anything else throws instead of being clamped.
        if (!fluid.isEmpty() && (!acceptsFluid(fluid.getFluid()) || fluid.getAmount() > CAPACITY
                || !fluid.isComponentsPatchEmpty() || isWater(fluid.getFluid()) && fluid.getAmount() != CAPACITY))
            throw new IllegalArgumentException("Unsupported wooden bucket contents");
        ItemStack result = template.transmuteCopy(fluid.isEmpty() ? ModItems.WOODEN_BUCKET.get()
                : isWater(fluid.getFluid()) ? ModItems.WOODEN_WATER_BUCKET.get()
                        : ModItems.WOODEN_HONEY_BUCKET.get(), 1);
        // Water and empty write 0, which clears the tag, and honey at 1000 clears it too, so only
        // 1..999 leaves a stored amount.
        writeAmount(result, fluid.isEmpty() || isWater(fluid.getFluid()) ? 0 : fluid.getAmount());
        return result;
    }

    private static void writeAmount(ItemStack stack, int amount) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // The key is removed first so a stale amount cannot survive, then it is written back only
        // for 1..999, and an emptied tag drops the whole custom-data component.
        tag.remove(HONEY_AMOUNT);
        if (amount > 0 && amount < CAPACITY) tag.putInt(HONEY_AMOUNT, amount);
        if (tag.isEmpty()) stack.remove(DataComponents.CUSTOM_DATA);
        else stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }
}
