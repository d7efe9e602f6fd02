/*
 * Changes how the mod's advancement tabs scroll, for tabs whose root node
 * CelesteAdvancementLayout.isCelesteTab accepts; other tabs keep vanilla behaviour. On the first
 * draw it sets the starting scroll offsets from the content bounds with
 * AdvancementViewport.initial. After that, each scroll request is turned into a bounded offset per
 * axis with AdvancementViewport.scroll. Both hooks run at the start of the vanilla methods and
 * share the shadowed scroll, bounds and centered fields.
 */
package com.melnomex.celestemod.mixin.client;

import com.melnomex.celestemod.client.gui.AdvancementViewport;
import com.melnomex.celestemod.mechanics.advancement.CelesteAdvancementLayout;

import net.minecraft.advancements.AdvancementNode;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.advancements.AdvancementTab;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AdvancementTab.class)
public abstract class AdvancementTabMixin {
    @Shadow @Final private AdvancementNode rootNode;
    @Shadow private double scrollX;
    @Shadow private double scrollY;
    @Shadow private int minX;
    @Shadow private int maxX;
    @Shadow private int minY;
    @Shadow private int maxY;
    @Shadow private boolean centered;

    /**
     * Setting centered to true before the vanilla body runs skips vanilla's own first-draw
     * centering for this tab, so these offsets are kept. Because the flag stays set, they are
     * computed only once per tab. Each axis passes its own min and max bounds with its own
     * constant, 234 for x and 113 for y.
     */
    @Inject(method = "drawContents", at = @At("HEAD"))
    private void celeste$startAtTrackHeadings(GuiGraphics graphics, int x, int y,
            CallbackInfo callbackInfo) {
        if (!this.centered && CelesteAdvancementLayout.isCelesteTab(this.rootNode)) {
            this.scrollX = AdvancementViewport.initial(this.minX, this.maxX,
                    234);
            this.scrollY = AdvancementViewport.initial(this.minY, this.maxY,
                    113);
            this.centered = true;
        }
    }

    /**
     * Both axes are updated and then the call is cancelled, so vanilla's scroll never runs for
     * these tabs.
     */
    @Inject(method = "scroll", at = @At("HEAD"), cancellable = true)
    private void celeste$scrollWithinContent(double deltaX, double deltaY,
            CallbackInfo callbackInfo) {
        if (CelesteAdvancementLayout.isCelesteTab(this.rootNode)) {
            this.scrollX = AdvancementViewport.scroll(this.scrollX, deltaX, this.minX,
                    this.maxX, 234);
            this.scrollY = AdvancementViewport.scroll(this.scrollY, deltaY, this.minY,
                    this.maxY, 113);
            callbackInfo.cancel();
        }
    }
}
