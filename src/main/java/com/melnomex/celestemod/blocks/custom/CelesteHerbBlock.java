/*
 * Defines bush-like herb blocks that grow through three ages on random ticks and drop herbs and
 * seeds according to their age and the tool that breaks them. Each herb stores in its state
 * whether it was placed in a water or lava source. It reports that liquid as its fluid state and
 * schedules the liquid's ticks when a neighbour changes. randomTick and getDrops hand off to the
 * static tickGrowth and harvestDrops, which branch on the concrete subclass. Subclasses supply the
 * herb and seed items, the extra growth condition and the soils they may sit on.
 */
package com.melnomex.celestemod.blocks.custom;

import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.world.BiomeHabitats;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class CelesteHerbBlock extends BushBlock {
    /**
     * Its range 0..2 matches the BUD, MATURE and BLOOMING constants below.
     */
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 2);
    /**
     * Holds the liquid the herb shares its space with. Placement sets it, and tickGrowth uses it
     * to decide whether the herb survives.
     */
    public static final EnumProperty<HerbLiquid> FLUID = EnumProperty.create("fluid", HerbLiquid.class);

    public static final int BUD = 0;
    public static final int MATURE = 1;
    public static final int BLOOMING = 2;

    /**
     * Tools in this item tag give the larger herb and seed counts in harvestDrops.
     */
    private static final TagKey<Item> REGENERATION_TOOLS = TagKey.create(
            Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("celestemod", "herb_regeneration_tools")
    );
    /**
     * Box 12 pixels wide and 13 tall, inset 2 pixels from each side.
     */
    private static final VoxelShape SHAPE = Block.box(2.0D, 0.0D, 2.0D, 14.0D, 13.0D, 14.0D);

    protected CelesteHerbBlock(Properties properties) {
        super(properties);
        // A herb starts as a dry bud. AGE and FLUID must already be added in
        // createBlockStateDefinition for these setValue calls to work.
        registerDefaultState(stateDefinition.any().setValue(AGE, BUD).setValue(FLUID, HerbLiquid.EMPTY));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Keeps any properties the parent class declares.
        super.createBlockStateDefinition(builder);
        builder.add(AGE, FLUID);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // Passes on the parent's null, which refuses the placement.
        if (state == null) {
            return null;
        }

        // Reads the liquid at the position the herb will occupy.
        FluidState fluid = context.getLevel().getFluidState(context.getClickedPos());
        if (fluid.isEmpty()) {
            return state;
        }
        if (fluid.isSource() && fluid.is(Fluids.WATER)) {
            return state.setValue(FLUID, HerbLiquid.WATER);
        }
        if (fluid.isSource() && fluid.is(Fluids.LAVA)) {
            return state.setValue(FLUID, HerbLiquid.LAVA);
        }
        // Flowing liquid or any other fluid refuses the placement. For example, a herb clicked
        // into a flowing water block is not placed.
        return null;
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        // EMPTY maps to Fluids.EMPTY, so a dry herb reports no fluid, while a WATER herb reports a
        // still water source.
        return state.getValue(FLUID).fluid().defaultFluidState();
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        HerbLiquid fluid = state.getValue(FLUID);
        if (fluid != HerbLiquid.EMPTY) {
            // Schedules the held liquid's own tick after each neighbour change, so the liquid is
            // updated as it would be in an ordinary liquid block.
            level.scheduleTick(pos, fluid.fluid(), fluid.fluid().getTickDelay(level));
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        tickGrowth(this, state, level, pos, random);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        return harvestDrops(this, state, params);
    }

    /**
     * Returns AIR by default, and every subclass overrides it. Subclasses without seeds keep the
     * AIR seedItem, which makes harvestDrops skip seeds.
     */
    protected Item herbItem() {
        return Items.AIR;
    }

    protected Item seedItem() {
        return Items.AIR;
    }

    /**
     * Returns false by default. When it holds, a bud gets a second growth roll, and it also feeds
     * the default bloomCondition.
     */
    protected boolean extraGrowthCondition(Level level, BlockPos pos) {
        return false;
    }

    /**
     * Consulted only by herbs other than Blinkroot and Shiverthorn, which use their own bloom
     * rules.
     */
    protected boolean bloomCondition(Level level, BlockPos pos) {
        return extraGrowthCondition(level, pos);
    }

    public static void tickGrowth(CelesteHerbBlock herb, BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A herb sitting in a liquid it cannot live in is replaced by that liquid.
        if (state.hasProperty(FLUID) && !supportsLiquid(herb, state.getValue(FLUID))) {
            // Any herb can be placed in a source, but only some can live there. A Shiverthorn
            // placed in water becomes plain water on its first random tick. UPDATE_CLIENTS sends
            // the change to clients without notifying neighbours.
            BlockState replacement = switch (state.getValue(FLUID)) {
                case WATER -> Blocks.WATER.defaultBlockState();
                case LAVA -> Blocks.LAVA.defaultBlockState();
                default -> Blocks.AIR.defaultBlockState();
            };
            level.setBlock(pos, replacement, Block.UPDATE_CLIENTS);
            return;
        }

        int age = state.getValue(AGE);
        // The extraGrowthCondition check runs only after the first roll fails, because && binds
        // tighter than ||. With the condition true, a non-Shiverthorn bud matures with chance
        // 1-(49/50)^2 = 99/2500 per tick, against 1/50 without it.
        if (age == BUD) {
            if (rollsToGrow(random, herb instanceof CelesteHerbBlock.Shiverthorn)
                    || herb.extraGrowthCondition(level, pos) && rollsToGrow(random, herb instanceof CelesteHerbBlock.Shiverthorn)) {
                level.setBlock(pos, state.setValue(AGE, MATURE), Block.UPDATE_CLIENTS);
            }
            // Returning here means a bud advances at most one age per tick.
            return;
        }

        // Blinkroot acts on 1 tick in 3 and does not check its condition past the bud stage. Per
        // tick, mature becomes blooming with chance 1/3·1/2 = 1/6, and blooming falls back to
        // mature with chance 1/3·1/5 = 1/15, so it keeps switching between the two.
        if (herb instanceof CelesteHerbBlock.Blinkroot) {
            if (random.nextInt(3) != 0) {
                return;
            }
            if (age == MATURE && random.nextBoolean()) {
                level.setBlock(pos, state.setValue(AGE, BLOOMING), Block.UPDATE_CLIENTS);
            } else if (age == BLOOMING && random.nextInt(5) == 0) {
                level.setBlock(pos, state.setValue(AGE, MATURE), Block.UPDATE_CLIENTS);
            }
            return;
        }

        // Shiverthorn blooms with a flat 1/30 chance per tick, and once blooming it stays that
        // way.
        if (herb instanceof CelesteHerbBlock.Shiverthorn) {
            if (age == MATURE && random.nextInt(30) == 0) {
                level.setBlock(pos, state.setValue(AGE, BLOOMING), Block.UPDATE_CLIENTS);
            }
            return;
        }

        // Other herbs bloom on the first random tick at which bloomCondition holds. Deathweed
        // keeps the default false, so it never blooms.
        if (age == MATURE && herb.bloomCondition(level, pos)) {
            level.setBlock(pos, state.setValue(AGE, BLOOMING), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Every herb tolerates having no liquid. Only Moonglow and Waterleaf tolerate water, and only
     * Fireblossom tolerates lava.
     */
    private static boolean supportsLiquid(CelesteHerbBlock herb, HerbLiquid fluid) {
        return fluid == HerbLiquid.EMPTY
                || fluid == HerbLiquid.WATER && (herb instanceof CelesteHerbBlock.Moonglow || herb instanceof CelesteHerbBlock.Waterleaf)
                || fluid == HerbLiquid.LAVA && herb instanceof CelesteHerbBlock.Fireblossom;
    }

    /**
     * The serialized name is the value written for the fluid state property, and fluid() supplies
     * the fluid state and the tick scheduling.
     */
    public enum HerbLiquid implements StringRepresentable {
        EMPTY("empty", Fluids.EMPTY),
        WATER("water", Fluids.WATER),
        LAVA("lava", Fluids.LAVA);

        private final String name;
        private final Fluid fluid;

        HerbLiquid(String name, Fluid fluid) {
            this.name = name;
            this.fluid = fluid;
        }

        public Fluid fluid() {
            return fluid;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    /**
     * Lives in lava, gets its extra growth roll and blooms in the Nether dimension, and sits on
     * nylium or netherrack.
     */
    public static final class Fireblossom extends CelesteHerbBlock {
        /**
         * simpleCodec rebuilds the block from its Properties through the public constructor.
         */
        public static final MapCodec<Fireblossom> CODEC = simpleCodec(Fireblossom::new);

        public Fireblossom(Properties properties) {
            super(properties);
        }

        @Override
        protected Item herbItem() {
            return ModItems.FIREBLOSSOM.get();
        }

        @Override
        protected Item seedItem() {
            return ModItems.FIREBLOSSOM_SEEDS.get();
        }

        @Override
        protected boolean extraGrowthCondition(Level level, BlockPos pos) {
            // Compares the level's dimension key with the Nether key.
            return level.dimension() == Level.NETHER;
        }

        @Override
        public MapCodec<Fireblossom> codec() {
            return CODEC;
        }

        @Override
        protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
            return state.is(BlockTags.NYLIUM) || state.is(Blocks.NETHERRACK);
        }
    }

    /**
     * Tolerates water and grows or blooms faster at night.
     */
    public static final class Moonglow extends CelesteHerbBlock {
        public static final MapCodec<Moonglow> CODEC = simpleCodec(Moonglow::new);

        public Moonglow(Properties properties) {
            super(properties);
        }

        @Override
        protected Item herbItem() {
            return ModItems.MOONGLOW.get();
        }

        @Override
        protected Item seedItem() {
            return ModItems.MOONGLOW_SEEDS.get();
        }

        @Override
        protected boolean extraGrowthCondition(Level level, BlockPos pos) {
            return level.isNight();
        }

        @Override
        public MapCodec<Moonglow> codec() {
            return CODEC;
        }

        @Override
        protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
            return state.is(Blocks.GRASS_BLOCK) || state.is(BlockTags.DIRT);
        }
    }

    /**
     * Does not override extraGrowthCondition, so a bud relies only on its halved base roll.
     */
    public static final class Shiverthorn extends CelesteHerbBlock {
        public static final MapCodec<Shiverthorn> CODEC = simpleCodec(Shiverthorn::new);

        public Shiverthorn(Properties properties) {
            super(properties);
        }

        @Override
        protected Item herbItem() {
            return ModItems.SHIVERTHORN.get();
        }

        @Override
        protected Item seedItem() {
            return ModItems.SHIVERTHORN_SEEDS.get();
        }

        @Override
        public MapCodec<Shiverthorn> codec() {
            return CODEC;
        }

        @Override
        protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
            // Accepts snow, ice, grass and dirt-tagged blocks.
            return state.is(BlockTags.SNOW) || state.is(BlockTags.ICE) || state.is(Blocks.GRASS_BLOCK) || state.is(BlockTags.DIRT);
        }
    }

    public static final class Waterleaf extends CelesteHerbBlock {
        public static final MapCodec<Waterleaf> CODEC = simpleCodec(Waterleaf::new);

        public Waterleaf(Properties properties) {
            super(properties);
        }

        @Override
        protected Item herbItem() {
            return ModItems.WATERLEAF.get();
        }

        @Override
        protected Item seedItem() {
            return ModItems.WATERLEAF_SEEDS.get();
        }

        @Override
        protected boolean extraGrowthCondition(Level level, BlockPos pos) {
            // Checks rain at the space above the herb rather than at the herb's own position.
            return level.isRainingAt(pos.above());
        }

        @Override
        public MapCodec<Waterleaf> codec() {
            return CODEC;
        }

        @Override
        protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
            return state.is(BlockTags.SAND)
                    || state.is(Blocks.SANDSTONE)
                    || state.is(Blocks.SMOOTH_SANDSTONE)
                    || state.is(Blocks.CUT_SANDSTONE)
                    || state.is(Blocks.RED_SANDSTONE)
                    || state.is(Blocks.SMOOTH_RED_SANDSTONE)
                    || state.is(Blocks.CUT_RED_SANDSTONE);
        }
    }

    /**
     * Has no seed item and never blooms, so breaking it yields at most one herb.
     */
    public static final class Deathweed extends CelesteHerbBlock {
        public static final MapCodec<Deathweed> CODEC = simpleCodec(Deathweed::new);

        public Deathweed(Properties properties) {
            super(properties);
        }

        @Override
        protected Item herbItem() {
            return ModItems.DEATHWEED.get();
        }

        @Override
        public MapCodec<Deathweed> codec() {
            return CODEC;
        }

        @Override
        protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
            return state.is(BlockTags.SOUL_FIRE_BASE_BLOCKS);
        }
    }

    public static final class Blinkroot extends CelesteHerbBlock {
        public static final MapCodec<Blinkroot> CODEC = simpleCodec(Blinkroot::new);

        public Blinkroot(Properties properties) {
            super(properties);
        }

        @Override
        protected Item herbItem() {
            return ModItems.BLINKROOT.get();
        }

        @Override
        protected Item seedItem() {
            return ModItems.BLINKROOT_SEEDS.get();
        }

        @Override
        protected boolean extraGrowthCondition(Level level, BlockPos pos) {
            // The underground test is delegated to BiomeHabitats.
            return BiomeHabitats.isNaturalUnderground(level, pos);
        }

        @Override
        public MapCodec<Blinkroot> codec() {
            return CODEC;
        }

        @Override
        protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
            // Parses as (dirt-tagged and not grass) or mud, so grass blocks are refused even
            // though they are dirt-tagged.
            return state.is(BlockTags.DIRT) && !state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.MUD);
        }
    }

    /**
     * The base chance is 1 in 50, and Shiverthorn must also win a coin flip, which gives 1 in 100.
     */
    private static boolean rollsToGrow(RandomSource random, boolean shiverthorn) {
        return random.nextInt(50) == 0 && (!shiverthorn || random.nextBoolean());
    }

    /**
     * The result depends only on age and tool. A bud drops nothing, and a mature herb drops one
     * herb. A blooming herb drops 1 herb and 1–3 seeds, or 1–2 herbs and 1–5 seeds with a
     * regeneration tool. For example, a blooming Moonglow broken with a tagged tool where
     * nextInt(2)=1 and nextInt(5)=4 drops 2 herbs and 5 seeds.
     */
    public static List<ItemStack> harvestDrops(CelesteHerbBlock herb, BlockState state, LootParams.Builder params) {
        List<ItemStack> drops = new ArrayList<>();
        // Treats a state without AGE as a bud, so it drops nothing.
        int age = state.hasProperty(AGE) ? state.getValue(AGE) : BUD;
        if (age < MATURE) {
            return drops;
        }

        // Uses the server level's random source for the counts.
        RandomSource random = params.getLevel().getRandom();
        // The tool parameter is optional and comes back null when no tool was supplied, which
        // counts as no regeneration.
        ItemStack tool = params.getOptionalParameter(LootContextParams.TOOL);
        boolean regeneration = tool != null && isRegenerationTool(tool);
        drops.add(new ItemStack(herb.herbItem(), age == BLOOMING && regeneration ? 1 + random.nextInt(2) : 1));

        // Seeds drop only at BLOOMING and only when the herb has a seed item, which excludes
        // Deathweed.
        if (age == BLOOMING && herb.seedItem() != Items.AIR) {
            int seeds = regeneration ? 1 + random.nextInt(5) : 1 + random.nextInt(3);
            drops.add(new ItemStack(herb.seedItem(), seeds));
        }
        return drops;
    }

    private static boolean isRegenerationTool(ItemStack tool) {
        return tool.is(REGENERATION_TOOLS);
    }
}
