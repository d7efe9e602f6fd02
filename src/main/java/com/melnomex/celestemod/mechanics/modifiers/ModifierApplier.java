/*
 * Rolls a random modifier onto unstackable items when a server-side player picks them up, crafts
 * them, or carries them during a periodic inventory sweep. All three event handlers lead to
 * applyModifierIfNeeded. It leaves stacks that already carry a modifier alone apart from the
 * legacy bonus migration. Otherwise it picks a modifier through ModifierManager and stores it,
 * together with precomputed bonuses, through ModifierData.
 */
package com.melnomex.celestemod.mechanics.modifiers;

import com.melnomex.celestemod.mechanics.api.Modifier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class ModifierApplier {
    /**
     * The sweep runs once every 20 player ticks, which at the normal rate of 20 ticks per second
     * is about once a second.
     */
    private static final int INVENTORY_REFRESH_INTERVAL = 20;

    private ModifierApplier() {
    }

    @SubscribeEvent
    public static void onPlayerPickup(ItemEntityPickupEvent.Pre event) {
        // Works on the ground entity's own stack, so the rolled modifier is carried into the
        // inventory with it.
        applyModifierIfNeeded(event.getItemEntity().getItem(), event.getPlayer());
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        applyModifierIfNeeded(event.getCrafting(), event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Modifier data is only written on the server; with the modulo check, tickCount 40 sweeps
        // and 41 returns.
        if (player.level().isClientSide || player.tickCount % INVENTORY_REFRESH_INTERVAL != 0) {
            return;
        }

        // Only the main inventory list and the offhand are scanned; armor slots are not.
        for (ItemStack stack : player.getInventory().items) {
            applyModifierIfNeeded(stack, player);
        }
        for (ItemStack stack : player.getInventory().offhand) {
            applyModifierIfNeeded(stack, player);
        }
    }

    /**
     * Returns true whenever the stack was changed, either by a fresh modifier or by a migration
     * that rewrote stored bonuses.
     */
    public static boolean applyModifierIfNeeded(ItemStack stack, Player player) {
        if (player.level().isClientSide || stack.isEmpty()) {
            return false;
        }
        // A stack that already has a modifier is never rerolled.
        if (ModifierData.hasModifier(stack)) {
            return ModifierData.migrateLegacyGunBonuses(stack);
        }
        if (!isEligible(stack)) {
            return false;
        }

        Modifier modifier = ModifierManager.getRandomModifier(stack, player.getRandom());
        // A null roll leaves the stack untouched, so the periodic sweep will try again later.
        if (modifier == null) {
            return false;
        }

        applyModifier(stack, modifier);
        return true;
    }

    /**
     * Bonuses are computed once from the stack's current base stats and then frozen into its
     * custom data.
     */
    public static void applyModifier(ItemStack stack, Modifier modifier) {
        ModifierBonuses bonuses = ModifierAttributeHandler.calculateBonuses(stack, modifier);
        ModifierData.setModifier(stack, modifier, bonuses);
    }

    public static boolean isEligible(ItemStack stack) {
        // Only items with a max stack size of 1 that have at least one applicable modifier
        // qualify.
        return !stack.isEmpty()
                && stack.getMaxStackSize() <= 1
                && !ModifierManager.getApplicableModifiers(stack).isEmpty();
    }
}
