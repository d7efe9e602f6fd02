// Stand-in for Minecraft's ClientTooltipComponent (not served by a registry): only what celestemod uses.
package net.minecraft.client.gui.screens.inventory.tooltip;

import java.util.function.Function;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.neoforge.client.ClientHooks;

public interface ClientTooltipComponent {
    static ClientTooltipComponent create(TooltipComponent component) {
        Function<TooltipComponent, ClientTooltipComponent> factory = ClientHooks.TOOLTIP_FACTORIES.get(component.getClass());
        if (factory == null) {
            throw new IllegalArgumentException("Unknown TooltipComponent " + component.getClass().getName());
        }
        return factory.apply(component);
    }

    int getHeight();

    int getWidth(Font font);

    default void renderImage(Font font, int x, int y, GuiGraphics guiGraphics) {
    }
}
