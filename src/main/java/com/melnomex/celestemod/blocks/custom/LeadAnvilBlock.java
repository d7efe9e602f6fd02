/*
 * Anvil subclass whose right-click opens a LeadAnvilMenu instead of the inherited screen.
 * useWithoutItem asks the state for its menu provider, and that call ends up in the
 * getMenuProvider override below.
 */
package com.melnomex.celestemod.blocks.custom;

import com.melnomex.celestemod.screen.LeadAnvilMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** An anvil that opens the lead anvil's crafting menu instead of the vanilla repair screen. */
public class LeadAnvilBlock extends AnvilBlock {
    public LeadAnvilBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide) {
            // Only the server opens menus; the client just returns the sided result below.
            player.openMenu(state.getMenuProvider(level, pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Each call builds a new provider whose menus get a ContainerLevelAccess for this level
        // and position. The menu and the provider use the same LEAD_CRAFT_TITLE.
        return new SimpleMenuProvider(
                (containerId, inventory, player) -> new LeadAnvilMenu(containerId, inventory,
                        ContainerLevelAccess.create(level, pos), LeadAnvilMenu.LEAD_CRAFT_TITLE),
                LeadAnvilMenu.LEAD_CRAFT_TITLE);
    }
}
