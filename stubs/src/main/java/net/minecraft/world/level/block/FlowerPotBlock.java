// Stand-in for Minecraft's FlowerPotBlock (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Unlike Minecraft, the pot keeps a full-cube shape and an empty hand never takes the plant back
 * out; useItemOn also records no stat and emits no game event when it plants.
 */
public class FlowerPotBlock extends Block {
    public static final MapCodec<FlowerPotBlock> CODEC = simpleCodec(properties -> new FlowerPotBlock(null, () -> Blocks.AIR, properties));
    private final Map<ResourceLocation, Supplier<? extends Block>> fullPots = new HashMap<>();
    private final Supplier<FlowerPotBlock> emptyPot;
    private final Supplier<? extends Block> content;

    public FlowerPotBlock(Supplier<FlowerPotBlock> emptyPot, Supplier<? extends Block> content, Properties properties) {
        super(properties);
        this.emptyPot = emptyPot;
        this.content = content;
    }

    @Override
    protected MapCodec<? extends FlowerPotBlock> codec() {
        return CODEC;
    }

    public Map<ResourceLocation, Supplier<? extends Block>> getFullPotsView() {
        return java.util.Collections.unmodifiableMap(fullPots);
    }

    public void addPlant(ResourceLocation flower, Supplier<? extends Block> fullPot) {
        fullPots.put(flower, fullPot);
    }

    /** As in the game: a block item whose block id the empty pot knows fills the pot. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        FlowerPotBlock empty = emptyPot == null ? this : emptyPot.get();
        BlockState potted = (stack.getItem() instanceof BlockItem blockItem
                ? empty.fullPots.getOrDefault(BuiltInRegistries.BLOCK.getKey(blockItem.getBlock()), () -> Blocks.AIR).get()
                : Blocks.AIR).defaultBlockState();
        if (potted.isAir()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (content.get() != Blocks.AIR) {
            return ItemInteractionResult.CONSUME;
        }
        level.setBlock(pos, potted, 3);
        if (!player.hasInfiniteMaterials()) {
            stack.shrink(1);
        }
        return level.isClientSide ? ItemInteractionResult.SUCCESS : ItemInteractionResult.CONSUME;
    }
}
