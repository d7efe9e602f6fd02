// Stand-in for Minecraft's AdvancementNode (not served by a registry): only what celestemod uses.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.List;

public class AdvancementNode {
    private final AdvancementHolder holder;
    private final AdvancementNode parent;
    private final List<AdvancementNode> children = new ArrayList<>();

    public AdvancementNode(AdvancementHolder holder, AdvancementNode parent) {
        this.holder = holder;
        this.parent = parent;
    }

    public AdvancementHolder holder() {
        return holder;
    }

    public Advancement advancement() {
        return holder.value();
    }

    public AdvancementNode parent() {
        return parent;
    }

    public AdvancementNode root() {
        AdvancementNode node = this;
        while (node.parent != null) {
            node = node.parent;
        }
        return node;
    }

    public Iterable<AdvancementNode> children() {
        return children;
    }

    void addChild(AdvancementNode child) {
        children.add(child);
    }
}
