/*
 * Routes mouse input on the advancements screen into the selected tab's scrolling when that tab is
 * one of the mod's tabs. A left click inside the viewport starts a drag, and the drag then scrolls
 * the tab. A wheel scroll inside the viewport moves the tab horizontally. The celeste$dragging
 * flag links mouseClicked and mouseDragged. With any other tab selected, every handler falls
 * through to vanilla.
 */
package com.melnomex.celestemod.mixin.client;

import com.melnomex.celestemod.client.gui.AdvancementViewport;
import com.melnomex.celestemod.mechanics.advancement.CelesteAdvancementLayout;

import net.minecraft.client.gui.screens.advancements.AdvancementTab;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AdvancementsScreen.class)
public abstract class AdvancementsScreenMixin {
    @Shadow private AdvancementTab selectedTab;
    /**
     * This flag is set on every click. It is true only when the last click was button 0, on a
     * Celeste tab, inside the viewport.
     */
    @Unique private boolean celeste$dragging;

    @Unique
    private boolean celeste$isSelected() {
        // selectedTab can be null when the screen has no tab selected, so it is checked before
        // reading its root node.
        return this.selectedTab != null
                && CelesteAdvancementLayout.isCelesteTab(this.selectedTab.getRootNode());
    }

    @Unique
    private boolean celeste$inside(double mouseX, double mouseY) {
        // The cast through Object lets this mixin reach the target screen's width and height
        // fields.
        AdvancementsScreen screen = (AdvancementsScreen) (Object) this;
        return AdvancementViewport.contains(mouseX, mouseY, screen.width, screen.height);
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void celeste$beginDragInsidePage(double mouseX, double mouseY, int button,
            CallbackInfoReturnable<Boolean> callbackInfo) {
        // Because this is recomputed on each click, a right click or a click outside the viewport
        // ends any drag. Returning true consumes only the click that starts a drag. Other clicks
        // fall through to vanilla.
        this.celeste$dragging = button == 0 && this.celeste$isSelected()
                && this.celeste$inside(mouseX, mouseY);
        if (this.celeste$dragging) {
            callbackInfo.setReturnValue(true);
        }
    }

    @Inject(method = "mouseDragged", at = @At("HEAD"), cancellable = true)
    private void celeste$dragPage(double mouseX, double mouseY, int button,
            double deltaX, double deltaY,
            CallbackInfoReturnable<Boolean> callbackInfo) {
        if (this.celeste$isSelected()) {
            // On a Celeste tab, a drag that was not started by a left click inside the viewport is
            // reported as unhandled. Vanilla drag scrolling therefore never runs for these tabs.
            if (button == 0 && this.celeste$dragging) {
                this.selectedTab.scroll(deltaX, deltaY);
                callbackInfo.setReturnValue(true);
            } else {
                callbackInfo.setReturnValue(false);
            }
        }
    }

    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true)
    private void celeste$scrollInsidePage(double mouseX, double mouseY, double deltaX, double deltaY,
            CallbackInfoReturnable<Boolean> callbackInfo) {
        if (this.celeste$isSelected()) {
            if (this.celeste$inside(mouseX, mouseY)) {
                // The horizontal delta is used if it is non-zero, otherwise the vertical one. It
                // is scaled by 16 and applied only to x. For example, a wheel step with deltaX 0
                // and deltaY -1 calls scroll(-16, 0).
                this.selectedTab.scroll((deltaX != 0.0D ? deltaX : deltaY) * 16.0D, 0.0D);
                callbackInfo.setReturnValue(true);
            } else {
                callbackInfo.setReturnValue(false);
            }
        }
    }
}
