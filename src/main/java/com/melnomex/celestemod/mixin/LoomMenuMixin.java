/*
 * Intercepts loom button clicks. Only the robe button id is handled here, and every other id falls
 * through to vanilla's clickMenuButton.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.screen.RobeLoomMenu;

import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.LoomMenu;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Opens the robe loom menu when the loom's robe button is clicked.
 */
@Mixin(LoomMenu.class)
public abstract class LoomMenuMixin {
    @Shadow @Final private ContainerLevelAccess access;
    @Shadow public abstract boolean stillValid(Player player);

    @Inject(method = "clickMenuButton", at = @At("HEAD"), cancellable = true)
    private void celeste$openRobeRecipes(Player player, int id, CallbackInfoReturnable<Boolean> callback) {
        if (id != RobeLoomMenu.BUTTON_OPEN_ROBES) {
            return;
        }
        // A dead or spectating player, or one for whom the menu is no longer valid, gets false,
        // and vanilla is skipped.
        if (!player.isAlive() || player.isSpectator() || !this.stillValid(player)) {
            callback.setReturnValue(false);
            return;
        }
        // Only the server swaps menus. It closes the loom and opens the robe menu with the same
        // level access, so the new menu stays tied to the loom's block.
        if (!player.level().isClientSide) {
            player.closeContainer();
            player.openMenu(new SimpleMenuProvider(
                    (windowId, inventory, owner) -> new RobeLoomMenu(windowId, inventory, this.access),
                    RobeLoomMenu.TITLE));
        }
        // Both sides report true, so the click counts as handled and vanilla's button logic never
        // runs for this id.
        callback.setReturnValue(true);
    }
}
