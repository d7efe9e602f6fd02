// Stand-in for Minecraft's ServerAdvancementManager (not served by a registry): only what celestemod uses.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.AdvancementRequirements;
import net.minecraft.advancements.AdvancementTree;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.advancements.TreeNodePosition;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ClasspathResources;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();
    private AdvancementTree tree = new AdvancementTree();

    public void loadFromClasspath() {
        Map<ResourceLocation, JsonElement> documents = new LinkedHashMap<>();
        for (String name : ClasspathResources.list("data/", ".json")) {
            String[] parts = name.split("/", 4);
            if (parts.length < 4 || !parts[2].equals("advancement")) {
                continue;
            }
            ResourceLocation id = ResourceLocation.tryParse(parts[1] + ":" + parts[3].substring(0, parts[3].length() - ".json".length()));
            List<JsonElement> files = ClasspathResources.readAllJson(name);
            if (id != null && !files.isEmpty() && files.get(files.size() - 1).isJsonObject()) {
                documents.put(id, files.get(files.size() - 1));
            }
        }
        apply(documents);
    }

    public void apply(Map<ResourceLocation, JsonElement> documents) {
        advancements.clear();
        documents.forEach((id, json) -> advancements.put(id, new AdvancementHolder(id, read(json.getAsJsonObject()))));
        tree = new AdvancementTree();
        tree.addAll(advancements.values());
        for (AdvancementNode root : tree.roots()) {
            if (root.advancement().display().isPresent()) {
                TreeNodePosition.run(root);
            }
        }
    }

    /**
     * Reads only parent, display and the criterion names or requirements; Minecraft's
     * Advancement.CODEC also decodes each criterion's trigger, the rewards and the telemetry flag.
     */
    private static Advancement read(JsonObject json) {
        Optional<ResourceLocation> parent = json.has("parent")
                ? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
        Optional<DisplayInfo> display = json.has("display")
                ? Optional.of(readDisplay(json.getAsJsonObject("display"))) : Optional.empty();
        List<String> criteria = json.has("criteria") ? new ArrayList<>(json.getAsJsonObject("criteria").keySet()) : List.of();
        AdvancementRequirements requirements;
        if (json.has("requirements")) {
            List<List<String>> groups = new ArrayList<>();
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                for (JsonElement name : group.getAsJsonArray()) {
                    names.add(name.getAsString());
                }
                groups.add(List.copyOf(names));
            }
            requirements = new AdvancementRequirements(List.copyOf(groups));
        } else {
            requirements = AdvancementRequirements.allOf(criteria);
        }
        return new Advancement(parent, display, requirements);
    }

    private static DisplayInfo readDisplay(JsonObject json) {
        // Frame, background, show_toast, announce_to_chat and hidden are ignored, and a missing
        // icon gives an empty stack where Minecraft rejects the file.
        return new DisplayInfo(readIcon(json.getAsJsonObject("icon")), readText(json.get("title")), readText(json.get("description")));
    }

    private static ItemStack readIcon(JsonObject json) {
        ResourceLocation item = json == null || !json.has("id") ? null : ResourceLocation.tryParse(json.get("id").getAsString());
        return item == null ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(item));
    }

    private static Component readText(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return Component.empty();
        }
        if (json.isJsonPrimitive()) {
            return Component.literal(json.getAsString());
        }
        if (json.isJsonArray()) {
            JsonArray parts = json.getAsJsonArray();
            // Only the first element is used, whereas Minecraft appends the rest as siblings.
            return parts.isEmpty() ? Component.empty() : readText(parts.get(0));
        }
        JsonObject object = json.getAsJsonObject();
        if (object.has("translate")) {
            // Any "with" arguments and styling are dropped.
            return Component.translatable(object.get("translate").getAsString());
        }
        return Component.literal(object.has("text") ? object.get("text").getAsString() : "");
    }

    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }

    public AdvancementTree tree() {
        return tree;
    }
}
