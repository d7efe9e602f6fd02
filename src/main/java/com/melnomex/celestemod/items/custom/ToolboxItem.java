package com.melnomex.celestemod.items.custom;

import net.minecraft.world.item.Item;

/** The toolbox: a Curios accessory that adds one block of reach while a building tool is held (AccessoryEvents). */
public class ToolboxItem extends Item {
    public ToolboxItem(Properties properties) {
        super(properties);
    }
}
