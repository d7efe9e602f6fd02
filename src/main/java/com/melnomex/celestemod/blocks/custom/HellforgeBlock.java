/*
 * Block half of a machine whose inventory and work live in HellforgeBlockEntity. The block creates
 * that entity and gives it a server-only ticker that calls HellforgeBlockEntity.serverTick.
 * Right-clicking opens the entity as a menu. When the block is replaced by a different block, the
 * entity's contents are spilled. The block carries a LIT property, false by default, which the
 * code shown here never changes.
 */
package com.melnomex.celestemod.blocks.custom;

import com.melnomex.celestemod.blocks.entity.HellforgeBlockEntity;
import com.melnomex.celestemod.blocks.entity.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** The hellforge: a furnace-like block whose entity smelts hellforge recipes on the server. */
public class HellforgeBlock extends BaseEntityBlock {
    public static final MapCodec<HellforgeBlock> CODEC = simpleCodec(HellforgeBlock::new);
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public HellforgeBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected MapCodec<HellforgeBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders nothing by default, so the normal block model is asked for
        // explicitly.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HellforgeBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker. On the server, createTickerHelper returns the ticker only when
        // the given type is the hellforge type, and null otherwise.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.HELLFORGE.get(),
                (tickLevel, pos, tickState, entity) -> HellforgeBlockEntity.serverTick((ServerLevel) tickLevel, pos, tickState, entity));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The menu opens only on the server, and only if the entity at pos is a
        // HellforgeBlockEntity, which then serves as the menu provider itself.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof HellforgeBlockEntity forge) {
            player.openMenu(forge);
        }
        // Reports success on both sides, so the client plays the hand swing while the server does
        // the work.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Breaking the forge drops what it holds. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A state change within the same block, such as flipping LIT, keeps the inventory; only a
        // different block drops it. The drop must come before super, which removes the block
        // entity.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof HellforgeBlockEntity forge) {
            Containers.dropContents(level, pos, forge);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
