/*
 * Adds a gray DEFENSE line to the Jade tooltip of a looked-at mob. It shows only when the plugin
 * option is on and the client's copy of the world rules has the defense system enabled.
 */
package com.melnomex.celestemod.compat.jade;

import com.melnomex.celestemod.config.ClientWorldRules;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/** Shows a mob's DEFENSE while the defense system is on. */
public enum CelesteMobDefenseProvider implements IEntityComponentProvider {
    /**
     * A single enum constant, so Jade is given one shared provider instance.
     */
    INSTANCE;

    @Override
    public ResourceLocation getUid() {
        return CelesteJadePlugin.MOB_DEFENSE;
    }

    @Override
    public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
        // Each check ends the tooltip early: the Jade toggle is off, the defense system is off,
        // the entity is not living, it is a player, or the mob lacks the DEFENSE attribute.
        if (!config.get(getUid())
                || !ClientWorldRules.isDefenseSystemEnabled()
                || !(accessor.getEntity() instanceof LivingEntity living)
                || living instanceof Player
                || living.getAttribute(ModAttributes.DEFENSE) == null) {
            return;
        }
        // The value is floored to a whole number, so 4.9 shows as 4 and 5.0 as 5.
        int defense = Mth.floor(living.getAttributeValue(ModAttributes.DEFENSE));
        tooltip.add(Component.translatable("jade.celestemod.mob.defense", defense).withStyle(ChatFormatting.GRAY));
    }
}
