// Stand-in for Minecraft's CraftingBookCategory (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Locale;

/**
 * Unlike Minecraft's enum, this stub does not implement StringRepresentable.
 */
public enum CraftingBookCategory {
    BUILDING("building"),
    REDSTONE("redstone"),
    EQUIPMENT("equipment"),
    MISC("misc");

    public static final Codec<CraftingBookCategory> CODEC = Codec.STRING.comapFlatMap(
            name -> {
                for (CraftingBookCategory category : values()) {
                    if (category.name.equals(name)) {
                        return DataResult.success(category);
                    }
                }
                return DataResult.error(() -> "Unknown crafting book category: " + name);
            },
            CraftingBookCategory::getSerializedName);

    private final String name;

    CraftingBookCategory(String name) {
        this.name = name;
    }

    public String getSerializedName() {
        return this.name.toLowerCase(Locale.ROOT);
    }
}
