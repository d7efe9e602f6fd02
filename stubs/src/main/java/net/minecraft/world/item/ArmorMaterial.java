// Stand-in for Minecraft's ArmorMaterial (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;

public record ArmorMaterial(Map<ArmorItem.Type, Integer> defense, int enchantmentValue, Supplier<Ingredient> repairIngredient,
                            List<ArmorMaterial.Layer> layers, float toughness, float knockbackResistance) {
    public int getDefense(ArmorItem.Type type) {
        return this.defense.getOrDefault(type, 0);
    }

    /**
     * Layer gives no texture lookup; Minecraft's layer also builds a texture location from its
     * asset name, suffix and an inner-model flag.
     */
    public static final class Layer {
        private final ResourceLocation assetName;
        private final String suffix;
        private final boolean dyeable;

        public Layer(ResourceLocation assetName) {
            this(assetName, "", false);
        }

        public Layer(ResourceLocation assetName, String suffix, boolean dyeable) {
            this.assetName = assetName;
            this.suffix = suffix;
            this.dyeable = dyeable;
        }

        public ResourceLocation assetName() {
            return this.assetName;
        }

        public boolean dyeable() {
            return this.dyeable;
        }
    }
}
