/*
 * Items and blocks count as disabled when their registry key string appears in the server config's
 * restricted-content list. Empty stacks never count as disabled. The general item check and the
 * tool-or-weapon check give the same answer.
 */
package com.melnomex.celestemod.mechanics.disabled;

import com.melnomex.celestemod.config.ServerConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class DisabledVanillaContent {
    private DisabledVanillaContent() {}

    public static boolean isDisabled(ItemStack stack) {
        return !stack.isEmpty() && isRestrictedItem(stack);
    }

    public static boolean isDisabledToolOrWeapon(ItemStack stack) {
        return !stack.isEmpty() && isRestrictedItem(stack);
    }

    /**
     * A block state has no empty case, so its block's key is always looked up.
     */
    public static boolean isDisabledOreBlock(BlockState state) {
        return ServerConfig.RESTRICTED_CONTENT.get()
                .contains(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
    }

    /**
     * The item's registry key, such as a namespaced id, must match a list entry exactly as
     * written.
     */
    private static boolean isRestrictedItem(ItemStack stack) {
        return ServerConfig.RESTRICTED_CONTENT.get()
                .contains(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }
}
