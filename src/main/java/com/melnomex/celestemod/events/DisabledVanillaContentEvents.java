/*
 * Blocks disabled vanilla content while the DISABLED_VANILLA_CONTENT config is on, using lookups
 * from DisabledVanillaContent. A disabled tool or weapon in the main hand breaks blocks at zero
 * speed, cannot harvest, and cannot attack. Block drops and experience are cleared when a disabled
 * tool is used or a disabled ore is broken. Disabled items cannot be used on blocks or start being
 * used, and disabled armor that gets equipped is moved back to the inventory. Every listener runs
 * at highest priority, so it acts before listeners of normal priority.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.mechanics.disabled.DisabledVanillaContent;

import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

@EventBusSubscriber(modid = "celestemod")
public final class DisabledVanillaContentEvents {
    private DisabledVanillaContentEvents() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (!ServerConfig.DISABLED_VANILLA_CONTENT.get()) {
            return;
        }

        if (DisabledVanillaContent.isDisabledToolOrWeapon(event.getEntity().getMainHandItem())) {
            // A speed of zero means the block never finishes breaking.
            event.setNewSpeed(0.0F);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        if (!ServerConfig.DISABLED_VANILLA_CONTENT.get()) {
            return;
        }

        if (DisabledVanillaContent.isDisabledToolOrWeapon(event.getEntity().getMainHandItem())) {
            event.setCanHarvest(false);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockDrops(BlockDropsEvent event) {
        if (!ServerConfig.DISABLED_VANILLA_CONTENT.get()) {
            return;
        }

        if (DisabledVanillaContent.isDisabledToolOrWeapon(event.getTool())
                || DisabledVanillaContent.isDisabledOreBlock(event.getState())) {
            // Either condition wipes the drops and experience, so a disabled ore gives nothing
            // even with an allowed tool.
            event.getDrops().clear();
            event.setDroppedExperience(0);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!ServerConfig.DISABLED_VANILLA_CONTENT.get()) {
            return;
        }

        if (DisabledVanillaContent.isDisabledToolOrWeapon(event.getEntity().getMainHandItem())) {
            // Cancelling stops the melee attack before any damage is dealt.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onUseItemOnBlock(UseItemOnBlockEvent event) {
        if (!ServerConfig.DISABLED_VANILLA_CONTENT.get()) {
            return;
        }

        if (DisabledVanillaContent.isDisabled(event.getItemStack())) {
            // FAIL ends the interaction with this item on the block.
            event.cancelWithResult(ItemInteractionResult.FAIL);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onUseItemStart(LivingEntityUseItemEvent.Start event) {
        if (!ServerConfig.DISABLED_VANILLA_CONTENT.get()) {
            return;
        }

        if (DisabledVanillaContent.isDisabled(event.getItem())) {
            // Cancels items that are used over time before their use begins.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        if (!ServerConfig.DISABLED_VANILLA_CONTENT.get()) {
            return;
        }

        // Only armor slots on players are handled; held items and other entities are left alone.
        if (!event.getSlot().isArmor() || !(event.getEntity() instanceof Player player)) {
            return;
        }

        if (DisabledVanillaContent.isDisabled(event.getTo())) {
            // The copy is kept before the slot is emptied, so the armor is not lost when the slot
            // is set to EMPTY.
            ItemStack disabledArmor = event.getTo().copy();
            player.setItemSlot(event.getSlot(), ItemStack.EMPTY);
            // If the inventory cannot take the armor, it is dropped at the player instead.
            if (!player.getInventory().add(disabledArmor)) {
                player.drop(disabledArmor, false);
            }
        }
    }
}
