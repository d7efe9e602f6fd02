/*
 * Hangs a painting entity of the HollyDecoration.VARIANT variant on the side of a block. useOn
 * runs a series of checks: wall face only, then cooldown and permission, then that the variant
 * exists in the registry, then that the painting can stay. Only the server then spawns the
 * painting, consumes one item and starts a 15-tick cooldown. Stacks report a size of 999.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.decoration.HollyDecoration;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

public final class HollyItem extends Item {
    public static final int MAX_STACK = 999;
    public static final int USE_TIME = 15;

    public HollyItem(Properties properties) {
        super(properties);
    }

    public int getMaxStackSize(ItemStack stack) {
        return MAX_STACK;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Direction face = context.getClickedFace();
        // Floor and ceiling faces are rejected; only horizontal faces take the decoration.
        if (face.getAxis().isVertical()) {
            return InteractionResult.FAIL;
        }

        // The painting goes into the block space in front of the clicked face.
        BlockPos position = context.getClickedPos().relative(face);
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        // Cooldown and permission are checked only when a player is present.
        if (player != null && (player.getCooldowns().isOnCooldown(this)
                || !player.mayUseItemAt(position, face, stack))) {
            return InteractionResult.FAIL;
        }

        Level level = context.getLevel();
        // The variant is looked up from the level's registry at each use; if there is no entry
        // under that key, placement fails.
        Optional<Holder.Reference<PaintingVariant>> variant =
                level.registryAccess().registryOrThrow(Registries.PAINTING_VARIANT)
                .getHolder(HollyDecoration.VARIANT);
        if (variant.isEmpty()) {
            return InteractionResult.FAIL;
        }

        Painting decoration = new Painting(level, position, face, variant.get());
        // Rejects positions where the painting would not stay, before anything is spawned or
        // consumed.
        if (!decoration.survives()) {
            return InteractionResult.FAIL;
        }

        if (!level.isClientSide) {
            // If the level rejects the entity, this returns before any sound, event or
            // consumption.
            if (!level.addFreshEntity(decoration)) {
                return InteractionResult.FAIL;
            }
            decoration.playPlacementSound();
            level.gameEvent(player, GameEvent.ENTITY_PLACE, decoration.position());
            // A use with no player always consumes; a player with infinite materials keeps the
            // stack.
            if (player == null || !player.hasInfiniteMaterials()) {
                stack.shrink(1);
            }
            if (player != null) {
                // The cooldown and stat apply only when a player is present.
                player.getCooldowns().addCooldown(this, USE_TIME);
                player.awardStat(Stats.ITEM_USED.get(this));
            }
        }

        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
