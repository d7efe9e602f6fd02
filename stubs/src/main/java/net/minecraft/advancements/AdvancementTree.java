// Stand-in for Minecraft's AdvancementTree (not served by a registry): only what celestemod uses.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class AdvancementTree {
    private final Map<ResourceLocation, AdvancementNode> nodes = new LinkedHashMap<>();
    private final List<AdvancementNode> roots = new ArrayList<>();

    /**
     * Holders whose parent never arrives are left out without a log; the game logs them as
     * advancements it couldn't load.
     */
    public void addAll(Collection<AdvancementHolder> holders) {
        List<AdvancementHolder> waiting = new ArrayList<>(holders);
        boolean progress = true;
        while (!waiting.isEmpty() && progress) {
            progress = false;
            for (var iterator = waiting.iterator(); iterator.hasNext(); ) {
                AdvancementHolder holder = iterator.next();
                ResourceLocation parentId = holder.value().parent().orElse(null);
                AdvancementNode parent = parentId == null ? null : nodes.get(parentId);
                if (parentId != null && parent == null) {
                    continue;
                }
                AdvancementNode node = new AdvancementNode(holder, parent);
                nodes.put(holder.id(), node);
                if (parent == null) {
                    roots.add(node);
                } else {
                    parent.addChild(node);
                }
                iterator.remove();
                progress = true;
            }
        }
    }

    public AdvancementNode get(ResourceLocation id) {
        return nodes.get(id);
    }

    public Iterable<AdvancementNode> roots() {
        return roots;
    }

    public Collection<AdvancementNode> nodes() {
        return nodes.values();
    }
}
