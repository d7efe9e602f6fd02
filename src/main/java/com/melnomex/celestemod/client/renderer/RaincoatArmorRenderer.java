/*
 * Draws the raincoat chestplate through GeckoLib's armour renderer, which gets its geometry,
 * texture and animations from the RaincoatArmorModel given here.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.client.model.RaincoatArmorModel;
import com.melnomex.celestemod.items.custom.RaincoatChestplateItem;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

/** Draws the raincoat chestplate with its GeckoLib model. */
public final class RaincoatArmorRenderer extends GeoArmorRenderer<RaincoatChestplateItem> {
    public RaincoatArmorRenderer() {
        super(new RaincoatArmorModel());
    }
}
