// Stand-in for NeoForge's ClientHooks (not served by a registry): only what celestemod uses, plus the posts the client stand-in makes.
package net.neoforged.neoforge.client;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ClientHooks {
    public static final Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> TOOLTIP_FACTORIES = new HashMap<>();

    public static final Map<MobEffect, IClientMobEffectExtensions> MOB_EFFECT_EXTENSIONS = new HashMap<>();

    public static BakedModel handleCameraTransforms(PoseStack poseStack, BakedModel model,
            ItemDisplayContext cameraTransformType, boolean applyLeftHandTransform) {
        // The pose stack is left as is and the model comes back unchanged in this stub, whereas
        // NeoForge applies the model's transform for the display context to the pose stack.
        return model;
    }

    public static void fireClientTickPre() {
        post(new ClientTickEvent.Pre());
    }

    public static void fireClientTickPost() {
        post(new ClientTickEvent.Post());
    }

    public static boolean onScreenInitPre(Screen screen, List<GuiEventListener> list,
            Consumer<GuiEventListener> add, Consumer<GuiEventListener> remove) {
        return post(new ScreenEvent.Init.Pre(screen, list, add, remove)).isCanceled();
    }

    public static void onScreenInitPost(Screen screen, List<GuiEventListener> list,
            Consumer<GuiEventListener> add, Consumer<GuiEventListener> remove) {
        post(new ScreenEvent.Init.Post(screen, list, add, remove));
    }

    public static void drawScreen(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!post(new ScreenEvent.Render.Pre(screen, guiGraphics, mouseX, mouseY, partialTick)).isCanceled()) {
            screen.render(guiGraphics, mouseX, mouseY, partialTick);
        }
        post(new ScreenEvent.Render.Post(screen, guiGraphics, mouseX, mouseY, partialTick));
    }

    private static <E extends Event> E post(E event) {
        return NeoForge.EVENT_BUS.post(event);
    }
}
