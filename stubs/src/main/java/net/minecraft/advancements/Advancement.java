// Stand-in for Minecraft's Advancement (not served by a registry): only what celestemod uses.
package net.minecraft.advancements;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, Optional<DisplayInfo> display,
        AdvancementRequirements requirements) {
}
