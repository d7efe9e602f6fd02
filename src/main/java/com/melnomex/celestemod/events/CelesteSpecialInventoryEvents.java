/*
 * Links the mod's special inventory and other per-player data to vanilla player events. When a
 * player fires a projectile weapon without held ammo, ammo is drawn from the special inventory. On
 * death without keepInventory, that ammo is dropped. When the player entity is recreated, the
 * special inventory, piggy bank, crystal heart and mana crystal counts and coins are carried over
 * to the new instance.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.mechanics.health.CrystalHeartDataAccess;
import com.melnomex.celestemod.mechanics.health.CrystalHeartHealth;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventory;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventoryAccess;
import com.melnomex.celestemod.mechanics.inventory.PiggyBankStorage;
import com.melnomex.celestemod.mechanics.mana.ManaCrystalDataAccess;
import com.melnomex.celestemod.mechanics.mana.ManaCrystalMana;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingGetProjectileEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "celestemod")
public final class CelesteSpecialInventoryEvents {

    private CelesteSpecialInventoryEvents() {
    }

    /**
     * High priority sets the projectile before listeners at normal priority see the event.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onGetProjectile(LivingGetProjectileEvent event) {
        if (!(event.getEntity() instanceof Player player)
                || !(event.getProjectileWeaponItemStack().getItem() instanceof ProjectileWeaponItem weapon)) {
            return;
        }

        ItemStack weaponStack = event.getProjectileWeaponItemStack();
        // Ammo held in either hand takes precedence over the special inventory.
        if (!ProjectileWeaponItem.getHeldProjectile(player, weapon.getSupportedHeldProjectiles(weaponStack)).isEmpty()) {
            return;
        }

        // The full supported-projectile list is passed here, not only the held-projectile list. If
        // nothing is found, the event's projectile is left unchanged.
        CelesteSpecialInventory.findSpecialAmmo(player, weapon.getAllSupportedProjectiles(weaponStack))
                .ifPresent(selection -> event.setProjectileItemStack(selection.stack()));
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // Non-server players and worlds with keepInventory return early, so ammo stays in the
        // special inventory and is carried over on clone instead.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            return;
        }

        for (ItemStack stack : CelesteSpecialInventory.takeAllAmmo(player)) {
            // Drops spawn half a block above the player's feet with a 40-tick (two-second) pickup
            // delay, and are added to the event's drop list with the rest of the death loot.
            ItemEntity drop = new ItemEntity(player.level(), player.getX(), player.getY() + 0.5D, player.getZ(), stack);
            drop.setPickUpDelay(40);
            event.getDrops().add(drop);
        }
    }

    /**
     * Carries the special inventory, piggy bank, crystal heart and mana crystal counts to the new player.
     * Health and mana are then reapplied from those counts. Coins are told whether this was a
     * death.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // The interface checks guard each copy, so a player instance without the mixin data is
        // skipped instead of failing.
        if (event.getOriginal() instanceof CelesteSpecialInventoryAccess oldInventory
                && event.getEntity() instanceof CelesteSpecialInventoryAccess newInventory) {
            CelesteSpecialInventory.copy(
                    oldInventory.celestemod$getSpecialInventory(),
                    newInventory.celestemod$getSpecialInventory()
            );
        }
        PiggyBankStorage.copy(event.getOriginal(), event.getEntity());

        if (event.getOriginal() instanceof CrystalHeartDataAccess oldHealth
                && event.getEntity() instanceof CrystalHeartDataAccess newHealth) {
            // The used count is copied before apply runs, so the new player's health is recomputed
            // from the carried-over count.
            newHealth.celestemod$setCrystalHeartsUsed(oldHealth.celestemod$getCrystalHeartsUsed());
            CrystalHeartHealth.apply(event.getEntity());
        }

        if (event.getOriginal() instanceof ManaCrystalDataAccess oldMana
                && event.getEntity() instanceof ManaCrystalDataAccess newMana) {
            newMana.celestemod$setManaCrystalsUsed(oldMana.celestemod$getManaCrystalsUsed());
            ManaCrystalMana.apply(event.getEntity());
        }

        CoinEvents.restoreRetainedCoins(event.getEntity(), event.isWasDeath());
    }
}
