// Stand-in for Minecraft's BlockState (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.wrapAsHolder(owner).is(tag);
    }

    public boolean isAir() {
        return owner.properties.isAir;
    }

    public boolean canBeReplaced() {
        return owner.properties.replaceable || owner.properties.isAir;
    }

    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return owner.properties.destroyTime;
    }

    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        return owner.getDestroyProgress(this, player, level, pos);
    }

    public boolean requiresCorrectToolForDrops() {
        return owner.properties.requiresCorrectToolForDrops;
    }

    public int getLightEmission() {
        return owner.properties.lightEmission.applyAsInt(this);
    }

    public MapColor getMapColor(BlockGetter level, BlockPos pos) {
        return owner.properties.mapColor;
    }

    public SoundType getSoundType() {
        return owner.properties.soundType;
    }

    public PushReaction getPistonPushReaction() {
        return owner.properties.pushReaction;
    }

    /**
     * Unlike Minecraft, this ignores forceSolidOn and the shape-based solidity test: any colliding
     * block that is not air blocks motion.
     */
    public boolean blocksMotion() {
        return owner.properties.hasCollision && !owner.properties.isAir;
    }

    public boolean canOcclude() {
        return owner.properties.canOcclude;
    }

    public boolean liquid() {
        return owner instanceof LiquidBlock;
    }

    /**
     * Unlike Minecraft, which tests the whole support shape, this uses the collision shape and
     * needs one box to cover the face alone, so a face built from several boxes is not sturdy.
     */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction) {
        return coversFace(getCollisionShape(level, pos), direction, 0.0, 1.0);
    }

    static boolean coversFace(VoxelShape shape, Direction direction, double low, double high) {
        for (AABB box : shape.toAabbs()) {
            boolean touches = switch (direction) {
                case DOWN -> box.minY <= 0.0;
                case UP -> box.maxY >= 1.0;
                case NORTH -> box.minZ <= 0.0;
                case SOUTH -> box.maxZ >= 1.0;
                case WEST -> box.minX <= 0.0;
                case EAST -> box.maxX >= 1.0;
            };
            boolean spans = switch (direction.getAxis()) {
                case X -> box.minY <= low && box.maxY >= high && box.minZ <= low && box.maxZ >= high;
                case Y -> box.minX <= low && box.maxX >= high && box.minZ <= low && box.maxZ >= high;
                case Z -> box.minX <= low && box.maxX >= high && box.minY <= low && box.maxY >= high;
            };
            if (touches && spans) {
                return true;
            }
        }
        return false;
    }

    /**
     * The game requires a full-cube collision shape here; this stub checks canOcclude instead.
     */
    public boolean isSuffocating(BlockGetter level, BlockPos pos) {
        return blocksMotion() && owner.properties.canOcclude;
    }

    public static boolean supportsCenter(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return coversFace(state.getCollisionShape(level, pos), direction, 0.4375, 0.5625);
    }

    /**
     * The game requires a sturdy top face rather than blocksMotion; the light limit matches.
     */
    public boolean isValidSpawn(BlockGetter level, BlockPos pos, EntityType<?> type) {
        return blocksMotion() && getLightEmission() < 14;
    }

    public boolean isRandomlyTicking() {
        return owner.isRandomlyTicking(this);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }

    public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level,
                                  BlockPos pos, BlockPos neighborPos) {
        return owner.updateShape(this, direction, neighborState, level, pos, neighborPos);
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return owner.canBeReplaced(this, context);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return owner.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand,
                                          BlockHitResult hitResult) {
        return owner.useItemOn(stack, this, level, hitResult.getBlockPos(), player, hand, hitResult);
    }

    public MenuProvider getMenuProvider(Level level, BlockPos pos) {
        return owner.getMenuProvider(this, level, pos);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        owner.onRemove(this, level, pos, newState, movedByPiston);
    }

    public List<ItemStack> getDrops(LootParams.Builder params) {
        return owner.getDrops(this, params.withParameter(LootContextParams.BLOCK_STATE, this));
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    public RenderShape getRenderShape() {
        return owner.getRenderShape(this);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return owner.getShape(this, level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getShape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return owner.getCollisionShape(this, level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getCollisionShape(this, level, pos, context);
    }
}
