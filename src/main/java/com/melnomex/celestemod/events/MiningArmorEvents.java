/*
 * Raises block-breaking speed for players wearing pieces of the mining armour set. On each
 * break-speed event, onBreakSpeed asks miningSpeedBonus for a fraction and multiplies the event's
 * current speed by one plus that fraction. miningSpeedBonus sums the per-piece bonuses and calls
 * wearsFullSet to decide whether the set bonus also applies.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.items.ModItems;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Applies the mining speed bonus of the mining armour set. */
@EventBusSubscriber(modid = "celestemod")
public final class MiningArmorEvents {
    /** Bonus for each equipped mining shirt, leggings or boots. */
    public static final double PIECE_MINING_SPEED_BONUS = 0.06;

    /** Extra bonus for wearing the complete mining set. */
    public static final double FULL_SET_MINING_SPEED_BONUS = 0.10;

    private MiningArmorEvents() {
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // The bonus is read from whatever is equipped at the moment of the event, so swapping
        // armour takes effect on the next break-speed event.
        double bonus = miningSpeedBonus(event.getEntity());
        // A zero bonus leaves the speed unchanged, so the event is not written to.
        if (bonus > 0.0) {
            // The bonus multiplies the speed already on the event. With the full set it is 3 ×
            // 0.06 + 0.10 = 0.28, so a speed of 4.0 becomes 5.12.
            event.setNewSpeed(event.getNewSpeed() * (float) (1.0 + bonus));
        }
    }

    /** The result is expressed as a fraction: 0.06 is +6%. */
    public static double miningSpeedBonus(Player player) {
        double bonus = 0.0;
        // The helmet earns no per-piece bonus. Only the chest, legs and feet slots are summed
        // here.
        if (player.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.MINING_SHIRT.get())) {
            bonus += PIECE_MINING_SPEED_BONUS;
        }
        if (player.getItemBySlot(EquipmentSlot.LEGS).is(ModItems.MINING_LEGGINGS.get())) {
            bonus += PIECE_MINING_SPEED_BONUS;
        }
        if (player.getItemBySlot(EquipmentSlot.FEET).is(ModItems.MINING_BOOTS.get())) {
            bonus += PIECE_MINING_SPEED_BONUS;
        }
        // The set bonus adds to the per-piece sum. It does not replace it.
        return wearsFullSet(player) ? bonus + FULL_SET_MINING_SPEED_BONUS : bonus;
    }

    /**
     * The helmet counts only here: all four slots must hold their mining item for the set bonus.
     */
    public static boolean wearsFullSet(Player player) {
        return player.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.MINING_HELMET.get())
                && player.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.MINING_SHIRT.get())
                && player.getItemBySlot(EquipmentSlot.LEGS).is(ModItems.MINING_LEGGINGS.get())
                && player.getItemBySlot(EquipmentSlot.FEET).is(ModItems.MINING_BOOTS.get());
    }
}
