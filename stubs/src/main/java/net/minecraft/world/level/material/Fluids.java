// Stand-in for Minecraft's Fluids (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", Fluid.empty());
    /**
     * Flowing water and lava report an air bucket here; in Minecraft each shares its source's
     * bucket.
     */
    public static final Fluid FLOWING_WATER = register("flowing_water",
            new Fluid(false, 7, 5, () -> Fluids.WATER, () -> Items.AIR,
                    () -> Blocks.WATER.defaultBlockState(), "item.bucket.empty"));
    public static final Fluid WATER = register("water",
            new Fluid(true, 8, 5, () -> Fluids.FLOWING_WATER, () -> bucket("water_bucket"),
                    () -> Blocks.WATER.defaultBlockState(), "item.bucket.empty"));
    public static final Fluid FLOWING_LAVA = register("flowing_lava",
            new Fluid(false, 7, 30, () -> Fluids.LAVA, () -> Items.AIR,
                    () -> Blocks.LAVA.defaultBlockState(), "item.bucket.empty_lava"));
    public static final Fluid LAVA = register("lava",
            new Fluid(true, 8, 30, () -> Fluids.FLOWING_LAVA, () -> bucket("lava_bucket"),
                    () -> Blocks.LAVA.defaultBlockState(), "item.bucket.empty_lava"));

    private Fluids() {
    }

    private static Item bucket(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(id));
    }

    private static Fluid register(String id, Fluid fluid) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace(id), fluid);
    }
}
