/*
 * Placing the painting reads a variant id from the stack's ENTITY_DATA, looks it up in the level's
 * painting variant registry, and spawns a Painting in the block in front of the clicked wall face.
 * Any failed check returns FAIL: a floor or ceiling face, a spot the player may not use, an id
 * that won't parse, an unknown variant, or a painting that cannot hang there.
 */
package com.melnomex.celestemod.items.custom;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * A one-of-a-kind painting. It places, on the clicked wall face, the painting variant that its
 * ENTITY_DATA names (see MeteoritePainting.createStack); a stack without one places nothing.
 */
public class UniquePaintingItem extends Item {
    public UniquePaintingItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Direction face = context.getClickedFace();
        // Paintings hang only on side faces, so the up and down faces are refused.
        if (face.getAxis().isVertical()) {
            return InteractionResult.FAIL;
        }
        // The painting occupies the block in front of the clicked face, not the clicked block.
        BlockPos position = context.getClickedPos().relative(face);
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        // When no player is present, the permission check is skipped.
        if (player != null && !player.mayUseItemAt(position, face, stack)) {
            return InteractionResult.FAIL;
        }

        CompoundTag data = stack.getOrDefault(DataComponents.ENTITY_DATA, CustomData.EMPTY).copyTag();
        // tryParse returns null instead of throwing when the stored text is not a valid resource
        // location.
        ResourceLocation variantId = ResourceLocation.tryParse(data.getString("variant"));
        if (variantId == null) {
            return InteractionResult.FAIL;
        }
        Level level = context.getLevel();
        Optional<Holder.Reference<PaintingVariant>> variant = level.registryAccess()
                .registryOrThrow(Registries.PAINTING_VARIANT)
                .getHolder(ResourceKey.create(Registries.PAINTING_VARIANT, variantId));
        if (variant.isEmpty()) {
            return InteractionResult.FAIL;
        }

        Painting painting = new Painting(level, position, face, variant.get());
        // This runs on both sides, so the client fails the same way the server does before
        // anything is spawned.
        if (!painting.survives()) {
            return InteractionResult.FAIL;
        }
        if (!level.isClientSide) {
            if (!level.addFreshEntity(painting)) {
                return InteractionResult.FAIL;
            }
            painting.playPlacementSound();
            level.gameEvent(player, GameEvent.ENTITY_PLACE, painting.position());
            // Without a player the stack is always shrunk, and a player with infinite materials
            // keeps it.
            if (player == null || !player.hasInfiniteMaterials()) {
                stack.shrink(1);
            }
            if (player != null) {
                player.awardStat(Stats.ITEM_USED.get(this));
            }
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
