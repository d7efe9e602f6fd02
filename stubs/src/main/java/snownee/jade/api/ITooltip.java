// Stand-in for Jade's ITooltip (not served by a registry): only what celestemod uses.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    void add(Component component);
}
