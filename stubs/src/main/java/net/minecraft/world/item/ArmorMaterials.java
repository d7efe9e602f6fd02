// Stand-in for Minecraft's ArmorMaterials (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;

public class ArmorMaterials {
    /**
     * Leather gets no repair ingredient and a single undyeable layer; Minecraft's leather repairs
     * with leather and has a dyeable layer plus an overlay.
     */
    public static final Holder<ArmorMaterial> LEATHER = create("leather", 1, 2, 3, 1, 15, 0.0F, 0.0F, () -> Ingredient.EMPTY);
    public static final Holder<ArmorMaterial> CHAIN = create("chainmail", 1, 4, 5, 2, 12, 0.0F, 0.0F, () -> Ingredient.of(Items.IRON_INGOT));
    public static final Holder<ArmorMaterial> IRON = create("iron", 2, 5, 6, 2, 9, 0.0F, 0.0F, () -> Ingredient.of(Items.IRON_INGOT));
    public static final Holder<ArmorMaterial> DIAMOND = create("diamond", 3, 6, 8, 3, 10, 2.0F, 0.0F, () -> Ingredient.of(Items.DIAMOND));
    /**
     * No repair ingredient here, while Minecraft's netherite repairs with netherite ingots.
     */
    public static final Holder<ArmorMaterial> NETHERITE = create("netherite", 3, 6, 8, 3, 15, 3.0F, 0.1F, () -> Ingredient.EMPTY);

    private static Holder<ArmorMaterial> create(String name, int boots, int leggings, int chestplate, int helmet,
                                                int enchantmentValue, float toughness, float knockbackResistance,
                                                Supplier<Ingredient> repairIngredient) {
        Map<ArmorItem.Type, Integer> defense = new EnumMap<>(ArmorItem.Type.class);
        defense.put(ArmorItem.Type.BOOTS, boots);
        defense.put(ArmorItem.Type.LEGGINGS, leggings);
        defense.put(ArmorItem.Type.CHESTPLATE, chestplate);
        defense.put(ArmorItem.Type.HELMET, helmet);
        List<ArmorMaterial.Layer> layers = List.of(new ArmorMaterial.Layer(ResourceLocation.withDefaultNamespace(name)));
        return Holder.direct(new ArmorMaterial(defense, enchantmentValue, repairIngredient, layers, toughness, knockbackResistance));
    }
}
