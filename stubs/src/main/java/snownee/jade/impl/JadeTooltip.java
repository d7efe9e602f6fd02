// Stand-in for Jade's tooltip (not served by a registry): keeps the lines the providers add.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import snownee.jade.api.ITooltip;

public final class JadeTooltip implements ITooltip {
    private final List<Component> lines = new ArrayList<>();

    @Override
    public void add(Component component) {
        lines.add(component);
    }

    public List<Component> getLines() {
        return List.copyOf(lines);
    }
}
