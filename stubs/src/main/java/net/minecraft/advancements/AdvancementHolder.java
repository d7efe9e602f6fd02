// Stand-in for Minecraft's AdvancementHolder (not served by a registry): only what celestemod uses.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id, Advancement value) {
}
