/*
 * Adds a profession line to Jade entity tooltips: appendTooltip checks the toggle keyed by
 * NPC_PROFESSION, then wraps the entity's translated profession key in gold inside a gray label.
 */
package com.melnomex.celestemod.compat.jade;

import com.melnomex.celestemod.entity.npc.ShopkeeperNpc;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

public enum ArmsDealerProfessionProvider implements IEntityComponentProvider {
    INSTANCE;

    @Override
    public ResourceLocation getUid() {
        return CelesteJadePlugin.NPC_PROFESSION;
    }

    @Override
    public int getDefaultPriority() {
        // Sets the default ordering slot among Celeste's Jade providers; the herb and zombie
        // providers use -4400 and -4390.
        return -4500;
    }

    @Override
    public void appendTooltip(ITooltip tooltip, EntityAccessor accessor,
            IPluginConfig config) {
        // The plugin attaches this provider to two NPC classes, and the pattern match is what
        // yields the ShopkeeperNpc; any other entity, or a disabled toggle, adds nothing.
        if (!config.get(getUid())
                || !(accessor.getEntity() instanceof ShopkeeperNpc shopkeeper)) {
            return;
        }

        tooltip.add(Component.translatable(
                "jade.celestemod.npc.profession",
                        Component.translatable(shopkeeper.professionKey())
                                .withStyle(ChatFormatting.GOLD))
                .withStyle(ChatFormatting.GRAY));
    }
}
