/*
 * Every 40 ticks on the server, walks each player's main inventory and armor lists. Armor stacks
 * whose stored ATTRIBUTE_MODIFIERS component holds an entry matching one of
 * ArmorAttributeApplier's three base ids are rebuilt without those entries, and all other entries
 * are kept. fixItem is public and returns whether it rewrote the stack.
 */
package com.melnomex.celestemod.mechanics.attributes;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Periodically strips config-driven armor modifiers that were stored
 * in an ArmorItem's attribute modifier component.
 */
@EventBusSubscriber(modid = "celestemod")
public final class ArmorAttributeRefresher {
    /**
     * At 20 ticks per second, 40 ticks means a check every two seconds per player.
     */
    private static final int REFRESH_INTERVAL = 40;

    private ArmorAttributeRefresher() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Only the server edits the stacks, so clients skip this.
        if (player.level().isClientSide) {
            return;
        }
        // tickCount is per player, so players who joined at different times are scanned on
        // different ticks.
        if (player.tickCount % REFRESH_INTERVAL != 0) {
            return;
        }

        // The offhand slot is not among the lists walked.
        for (ItemStack stack : player.getInventory().items) {
            fixItem(stack);
        }
        for (ItemStack stack : player.getInventory().armor) {
            fixItem(stack);
        }
    }

    public static boolean fixItem(ItemStack stack) {
        if (stack.isEmpty() || !(stack.getItem() instanceof ArmorItem)) {
            return false;
        }

        // A stack without the component is read as having no modifiers and is left alone.
        ItemAttributeModifiers existing = stack.getOrDefault(
                DataComponents.ATTRIBUTE_MODIFIERS,
                ItemAttributeModifiers.EMPTY
        );

        // Only rebuild this item's modifiers when it carries one of our config modifiers.
        boolean hasOurArmor = existing.modifiers().stream().anyMatch(e ->
                e.modifier().is(ArmorAttributeApplier.ARMOR_MODIFIER_ID)
                        || e.modifier().is(ArmorAttributeApplier.KNOCKBACK_RESISTANCE_MODIFIER_ID)
                        || e.modifier().is(ArmorAttributeApplier.MAGIC_RESISTANCE_MODIFIER_ID));
        // Returning early keeps stacks without matching entries from being rebuilt and re-set on
        // every pass.
        if (!hasOurArmor) {
            return false;
        }

        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        // Keep every modifier except our own config modifiers.
        for (ItemAttributeModifiers.Entry entry : existing.modifiers()) {
            if (!entry.modifier().is(ArmorAttributeApplier.ARMOR_MODIFIER_ID)
                    && !entry.modifier().is(ArmorAttributeApplier.KNOCKBACK_RESISTANCE_MODIFIER_ID)
                    && !entry.modifier().is(ArmorAttributeApplier.MAGIC_RESISTANCE_MODIFIER_ID)) {
                builder.add(entry.attribute(), entry.modifier(), entry.slot());
            }
        }

        // The rebuilt component replaces the old one entirely.
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, builder.build());
        return true;
    }
}
