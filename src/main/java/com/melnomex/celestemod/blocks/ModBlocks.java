/*
 * Registers the mod's blocks with NeoForge through one DeferredRegister. Each public static field
 * holds a DeferredBlock whose supplier builds the block only when the block registry is filled, so
 * no block object exists while this class initializes. Private helpers set the hardness,
 * resistance, sound, light and piston behaviour shared by a family (stone ores, deepslate ores,
 * storage blocks, crates, gem blocks, bud stages); callers vary only the name, colour and
 * sometimes the sound. Fields run in source order during class initialization, so a field that
 * another passes as a supplier is declared above its user. This covers the herbs used by their
 * pots and the buds used by their budding block.
 */
package com.melnomex.celestemod.blocks;

import com.melnomex.celestemod.blocks.custom.BottledWaterStationBlock;
import com.melnomex.celestemod.blocks.custom.CelesteBuddingClusterBlock;
import com.melnomex.celestemod.blocks.custom.CelesteHerbBlock;
import com.melnomex.celestemod.blocks.custom.CelesteHerbPotBlock;
import com.melnomex.celestemod.blocks.custom.CrateBlock;
import com.melnomex.celestemod.blocks.custom.CrystalHeartBlock;
import com.melnomex.celestemod.blocks.custom.HealingMushroomBlock;
import com.melnomex.celestemod.blocks.custom.HellforgeBlock;
import com.melnomex.celestemod.blocks.custom.LeadAnvilBlock;
import com.melnomex.celestemod.blocks.custom.MeteoriteOreBlock;
import com.melnomex.celestemod.blocks.custom.StatueHeartBlock;
import com.melnomex.celestemod.items.RetiredGemClusters;
import com.melnomex.celestemod.mechanics.light.TemporaryLightBlock;

import java.util.function.Supplier;

import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Loading this class runs every field initializer below, so touching any one field queues all of
 * these blocks with BLOCKS at once.
 */
public class ModBlocks {
    /**
     * Every block here is keyed under the celestemod namespace; for example "tin_ore" becomes
     * celestemod:tin_ore. Names must be unique within this register, because DeferredRegister
     * rejects a second entry with the same name.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("celestemod");

    /**
     * Plain stone-ore family with hardness 3.0 and blast resistance 3.0. Because of
     * requiresCorrectToolForDrops, the block yields its drops only when mined with a tool the game
     * accepts as correct for it; which tools count is decided outside this class.
     */
    private static DeferredBlock<Block> registerOre(String name, MapColor mapColor, SoundType soundType) {
        return BLOCKS.register(name,
                () -> new Block(BlockBehaviour.Properties.of()
                        .mapColor(mapColor)
                        .strength(3.0F, 3.0F)
                        .sound(soundType)
                        .requiresCorrectToolForDrops()));
    }

    /**
     * Shared properties for the wild herbs. Properties.of() makes a new builder on each call, so
     * no two herbs share one. The herbs have no collision box, don't hide neighbouring faces,
     * break in one hit and receive random ticks. Pistons destroy them rather than push them.
     */
    private static BlockBehaviour.Properties herbProperties(MapColor mapColor) {
        return BlockBehaviour.Properties.of()
                .mapColor(mapColor)
                .noCollission()
                .noOcclusion()
                .instabreak()
                .randomTicks()
                .sound(SoundType.GRASS)
                .pushReaction(PushReaction.DESTROY);
    }

    /**
     * Builds a pot block around a herb. The herb arrives as a supplier (the herb's DeferredBlock)
     * and is handed to CelesteHerbPotBlock unresolved, so this lambda never has to call get() on
     * the herb. Unlike herbProperties, there is no noCollission here, so the pot is not made
     * passable. No sound is set, so the builder's default is used.
     */
    private static DeferredBlock<CelesteHerbPotBlock> registerHerbPot(String name, Supplier<? extends CelesteHerbBlock> herb,
                                                                      MapColor mapColor) {
        return BLOCKS.register(name,
                () -> new CelesteHerbPotBlock(herb,
                        BlockBehaviour.Properties.of()
                                .mapColor(mapColor)
                                .instabreak()
                                .noOcclusion()
                                .randomTicks()
                                .pushReaction(PushReaction.DESTROY)));
    }

    /**
     * Same hardness, resistance and tool gate as registerOre, plus a light level that ignores the
     * block state. HELLSTONE_ORE passes 9, so it glows at 9 in every state.
     */
    private static DeferredBlock<Block> registerLitOre(String name, MapColor mapColor, SoundType soundType, int lightLevel) {
        return BLOCKS.register(name,
                () -> new Block(BlockBehaviour.Properties.of()
                        .mapColor(mapColor)
                        .strength(3.0F, 3.0F)
                        .sound(soundType)
                        .lightLevel(state -> lightLevel)
                        .requiresCorrectToolForDrops()));
    }

    /**
     * Meteorite ore brightness follows MeteoriteOreBlock.LIT: 9 when true and 4 when false, so it
     * never goes fully dark. getValue throws if the state lacks LIT, so MeteoriteOreBlock must
     * declare that property. Random ticks are enabled, so the game calls randomTick on this block.
     */
    private static DeferredBlock<Block> registerMeteoriteOre(String name, MapColor mapColor, SoundType soundType) {
        return BLOCKS.register(name,
                () -> new MeteoriteOreBlock(BlockBehaviour.Properties.of()
                        .mapColor(mapColor)
                        .strength(3.0F, 3.0F)
                        .sound(soundType)
                        .randomTicks()
                        .lightLevel(state ->
                                state.getValue(MeteoriteOreBlock.LIT) ? 9 : 4)
                        .requiresCorrectToolForDrops()));
    }

    /**
     * Deepslate ores get one colour and sound whatever the name. Hardness 4.5, against 3.0 for the
     * stone variants, makes them slower to mine, while blast resistance stays at 3.0.
     */
    private static DeferredBlock<Block> registerDeepslateOre(String name) {
        return BLOCKS.register(name,
                () -> new Block(BlockBehaviour.Properties.of()
                        .mapColor(MapColor.DEEPSLATE)
                        .strength(4.5F, 3.0F)
                        .sound(SoundType.DEEPSLATE)
                        .requiresCorrectToolForDrops()));
    }

    /**
     * Deepslate counterpart of registerMeteoriteOre. It keeps the same LIT-driven light of 9 or 4
     * and the random ticks, but takes deepslate hardness 4.5, colour and sound instead of the
     * caller's choices.
     */
    private static DeferredBlock<Block> registerDeepslateMeteoriteOre(String name) {
        return BLOCKS.register(name,
                () -> new MeteoriteOreBlock(BlockBehaviour.Properties.of()
                        .mapColor(MapColor.DEEPSLATE)
                        .strength(4.5F, 3.0F)
                        .sound(SoundType.DEEPSLATE)
                        .randomTicks()
                        .lightLevel(state ->
                                state.getValue(MeteoriteOreBlock.LIT) ? 9 : 4)
                        .requiresCorrectToolForDrops()));
    }

    /**
     * Metal and raw-ore storage blocks with hardness 5.0, resistance 6.0 and the tool gate. Colour
     * and sound come from the caller, so the same helper serves both stone-sounding raw blocks and
     * metal-sounding refined ones.
     */
    private static DeferredBlock<Block> registerStorageBlock(String name, MapColor mapColor, SoundType soundType) {
        return BLOCKS.register(name,
                () -> new Block(BlockBehaviour.Properties.of()
                        .mapColor(mapColor)
                        .strength(5.0F, 6.0F)
                        .sound(soundType)
                        .requiresCorrectToolForDrops()));
    }

    /**
     * Crates omit requiresCorrectToolForDrops, so breaking one by hand still yields its drops.
     * Hardness is 1.8 and resistance 3.0.
     */
    private static DeferredBlock<CrateBlock> registerCrate(String name, MapColor mapColor, SoundType soundType) {
        return BLOCKS.register(name,
                () -> new CrateBlock(BlockBehaviour.Properties.of()
                        .mapColor(mapColor)
                        .strength(1.8F, 3.0F)
                        .sound(soundType)));
    }

    /**
     * Storage-block strength (5.0 hardness, 6.0 resistance) with a constant glow that ignores the
     * state.
     */
    private static DeferredBlock<Block> registerLitStorageBlock(String name, MapColor mapColor, SoundType soundType, int lightLevel) {
        return BLOCKS.register(name,
                () -> new Block(BlockBehaviour.Properties.of()
                        .mapColor(mapColor)
                        .strength(5.0F, 6.0F)
                        .sound(soundType)
                        .lightLevel(state -> lightLevel)
                        .requiresCorrectToolForDrops()));
    }

    /**
     * strength with a single argument sets hardness and blast resistance both to 1.5. That makes
     * these gem blocks quicker to break and weaker against explosions than the cut blocks from
     * registerGemStorageBlock, which are 3.0 and 6.0.
     */
    private static DeferredBlock<Block> registerGemBlock(String name, MapColor mapColor) {
        return BLOCKS.register(name,
                () -> new Block(BlockBehaviour.Properties.of()
                        .mapColor(mapColor)
                        .strength(1.5F)
                        .sound(SoundType.AMETHYST)
                        .requiresCorrectToolForDrops()));
    }

    /**
     * Cut gem storage blocks: hardness 3.0, resistance 6.0, amethyst sound, and the tool gate.
     */
    private static DeferredBlock<Block> registerGemStorageBlock(String name, MapColor mapColor) {
        return BLOCKS.register(name,
                () -> new Block(BlockBehaviour.Properties.of()
                        .mapColor(mapColor)
                        .strength(3.0F, 6.0F)
                        .sound(SoundType.AMETHYST)
                        .requiresCorrectToolForDrops()));
    }

    /**
     * Builds the block that holds a gem's four growth stages. The small, medium, large and cluster
     * suppliers pass through unresolved, so the stage blocks need not exist when this lambda runs.
     * The stage fields must still be declared above the caller, or Java rejects the forward
     * reference. The name given here is also the key checked by
     * RetiredGemClusters.isRetiredBudding.
     */
    private static DeferredBlock<CelesteBuddingClusterBlock> registerBuddingCluster(
            String name, Supplier<? extends Block> smallBud, Supplier<? extends Block> mediumBud,
            Supplier<? extends Block> largeBud, Supplier<? extends Block> cluster, MapColor mapColor) {
        return BLOCKS.register(name, () -> {
            // A new builder is made on each supplier call. randomTicks() below changes this same
            // builder in place, which is why its return value can be dropped.
            BlockBehaviour.Properties properties = BlockBehaviour.Properties.of()
                    .mapColor(mapColor)
                    .strength(1.5F)
                    .sound(SoundType.AMETHYST)
                    .requiresCorrectToolForDrops()
                    .pushReaction(PushReaction.DESTROY);
            // Retired budding blocks get no random ticks, so they never grow buds
            if (!RetiredGemClusters.isRetiredBudding(name)) {
                properties.randomTicks();
            }
            return new CelesteBuddingClusterBlock(smallBud, mediumBud, largeBud, cluster, properties);
        });
    }

    /**
     * One growth stage or the full cluster. In AmethystClusterBlock, height is the shape's reach
     * out from the supporting face and offset is the inset from each side, both in sixteenths of a
     * block. So the cluster's 7.0/3.0 gives a 10 by 10 by 7 box and the small bud's 3.0/4.0 an 8
     * by 8 by 3 box. forceSolidOn makes the state count as solid despite its partial shape, and
     * harvesting is not gated on the correct tool.
     */
    private static DeferredBlock<AmethystClusterBlock> registerCluster(
            String name, float height, float offset, MapColor mapColor, int lightLevel, SoundType soundType) {
        return BLOCKS.register(name,
                () -> new AmethystClusterBlock(height, offset, BlockBehaviour.Properties.of()
                        .mapColor(mapColor)
                        .forceSolidOn()
                        .noOcclusion()
                        .sound(soundType)
                        .strength(1.5F)
                        .lightLevel(state -> lightLevel)
                        .pushReaction(PushReaction.DESTROY)
                ));
    }

    /**
     * Decorative candy-cane blocks with hardness and resistance 1.0, wood sound and no tool gate.
     * The two differ only in name and map colour.
     */
    public static final DeferredBlock<Block> CANDY_CANE_BLOCK = BLOCKS.register("candy_cane_block",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_RED)
                    .strength(1.0F)
                    .sound(SoundType.WOOD)));
    public static final DeferredBlock<Block> GREEN_CANDY_CANE_BLOCK = BLOCKS.register("green_candy_cane_block",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GREEN)
                    .strength(1.0F)
                    .sound(SoundType.WOOD)));

    /**
     * Breaks in one hit and is destroyed by pistons. noOcclusion keeps neighbouring faces
     * rendered, so they show through around this block.
     */
    public static final DeferredBlock<BottledWaterStationBlock> BOTTLED_WATER_STATION = BLOCKS.register("bottled_water_station",
            () -> new BottledWaterStationBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .noOcclusion()
                    .instabreak()
                    .sound(SoundType.GLASS)
                    .pushReaction(PushReaction.DESTROY)));

    /**
     * No collision, and noLootTable means breaking it drops nothing. replaceable lets placing a
     * block into its space overwrite it, and strength 0 lets it break at once. No lightLevel is
     * set in these properties.
     */
    public static final DeferredBlock<TemporaryLightBlock> TEMPORARY_LIGHT = BLOCKS.register("temporary_light",
            () -> new TemporaryLightBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .noCollission()
                    .noOcclusion()
                    .noLootTable()
                    .replaceable()
                    .strength(0.0F)
                    .pushReaction(PushReaction.DESTROY)));

    /**
     * The five ores below share registerOre's values with STONE colour and sound, so on maps they
     * look alike and differ only by registry name.
     */
    public static final DeferredBlock<Block> TIN_ORE = registerOre("tin_ore", MapColor.STONE, SoundType.STONE);
    public static final DeferredBlock<Block> LEAD_ORE = registerOre("lead_ore", MapColor.STONE, SoundType.STONE);
    public static final DeferredBlock<Block> SILVER_ORE = registerOre("silver_ore", MapColor.STONE, SoundType.STONE);
    public static final DeferredBlock<Block> TUNGSTEN_ORE = registerOre("tungsten_ore", MapColor.STONE, SoundType.STONE);
    public static final DeferredBlock<Block> PLATINUM_ORE = registerOre("platinum_ore", MapColor.STONE, SoundType.STONE);
    /**
     * Built inline, but with the same hardness, resistance, sound and tool gate as registerOre;
     * only the cyan map colour sets it apart from the ores above.
     */
    public static final DeferredBlock<Block> SEA_PRISM_ORE = BLOCKS.register("sea_prism_ore",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_CYAN)
                    .strength(3.0F, 3.0F)
                    .sound(SoundType.STONE)
                    .requiresCorrectToolForDrops()));
    /**
     * Glows at 4 at rest and at 9 while LIT is true, through registerMeteoriteOre's light
     * function.
     */
    public static final DeferredBlock<Block> METEORITE_ORE = registerMeteoriteOre("meteorite_ore", MapColor.COLOR_BLACK, SoundType.STONE);
    /**
     * Constant light 9 and nether-ore sound, with the same hardness, resistance and tool gate as
     * the stone ores.
     */
    public static final DeferredBlock<Block> HELLSTONE_ORE = registerLitOre("hellstone_ore", MapColor.NETHER, SoundType.NETHER_ORE, 9);

    /**
     * Each of these takes registerDeepslateOre's fixed deepslate colour, sound and 4.5 hardness,
     * whatever ore its name refers to.
     */
    public static final DeferredBlock<Block> DEEPSLATE_TIN_ORE = registerDeepslateOre("deepslate_tin_ore");
    public static final DeferredBlock<Block> DEEPSLATE_LEAD_ORE = registerDeepslateOre("deepslate_lead_ore");
    public static final DeferredBlock<Block> DEEPSLATE_SILVER_ORE = registerDeepslateOre("deepslate_silver_ore");
    public static final DeferredBlock<Block> DEEPSLATE_TUNGSTEN_ORE = registerDeepslateOre("deepslate_tungsten_ore");
    public static final DeferredBlock<Block> DEEPSLATE_PLATINUM_ORE = registerDeepslateOre("deepslate_platinum_ore");
    /**
     * Uses the meteorite helper rather than registerDeepslateOre, so it keeps the LIT-driven light
     * of 9 or 4 and the random ticks.
     */
    public static final DeferredBlock<Block> DEEPSLATE_METEORITE_ORE = registerDeepslateMeteoriteOre("deepslate_meteorite_ore");

    /**
     * Raw blocks use STONE sound, and each shares its map colour with the refined block of the
     * same metal below.
     */
    public static final DeferredBlock<Block> RAW_TIN_BLOCK = registerStorageBlock("raw_tin_block", MapColor.COLOR_LIGHT_GRAY, SoundType.STONE);
    public static final DeferredBlock<Block> RAW_LEAD_BLOCK = registerStorageBlock("raw_lead_block", MapColor.COLOR_GRAY, SoundType.STONE);
    public static final DeferredBlock<Block> RAW_SILVER_BLOCK = registerStorageBlock("raw_silver_block", MapColor.COLOR_LIGHT_GRAY, SoundType.STONE);
    public static final DeferredBlock<Block> RAW_TUNGSTEN_BLOCK = registerStorageBlock("raw_tungsten_block", MapColor.COLOR_GREEN, SoundType.STONE);
    public static final DeferredBlock<Block> RAW_PLATINUM_BLOCK = registerStorageBlock("raw_platinum_block", MapColor.COLOR_LIGHT_BLUE, SoundType.STONE);
    public static final DeferredBlock<Block> RAW_METEORITE_BLOCK = registerStorageBlock("raw_meteorite_block", MapColor.COLOR_PURPLE, SoundType.STONE);
    /**
     * Refined blocks switch to METAL sound at the same 5.0 hardness and 6.0 resistance.
     */
    public static final DeferredBlock<Block> TIN_BLOCK = registerStorageBlock("tin_block", MapColor.COLOR_LIGHT_GRAY, SoundType.METAL);
    public static final DeferredBlock<Block> LEAD_BLOCK = registerStorageBlock("lead_block", MapColor.COLOR_GRAY, SoundType.METAL);
    public static final DeferredBlock<Block> SILVER_BLOCK = registerStorageBlock("silver_block", MapColor.COLOR_LIGHT_GRAY, SoundType.METAL);
    public static final DeferredBlock<Block> TUNGSTEN_BLOCK = registerStorageBlock("tungsten_block", MapColor.COLOR_GREEN, SoundType.METAL);
    public static final DeferredBlock<Block> PLATINUM_BLOCK = registerStorageBlock("platinum_block", MapColor.COLOR_LIGHT_BLUE, SoundType.METAL);
    /**
     * Unlike the other refined blocks, the meteorite block keeps STONE sound.
     */
    public static final DeferredBlock<Block> METEORITE_BLOCK = registerStorageBlock("meteorite_block", MapColor.COLOR_PURPLE, SoundType.STONE);
    /**
     * The one storage block with a glow. Its light of 9 equals HELLSTONE_ORE's.
     */
    public static final DeferredBlock<Block> HELLSTONE_BLOCK = registerLitStorageBlock("hellstone_block", MapColor.NETHER, SoundType.NETHER_ORE, 9);

    /**
     * Blast resistance 1200 against hardness 5.0 lets the anvil withstand explosions while still
     * being minable in normal time with the right tool.
     */
    public static final DeferredBlock<LeadAnvilBlock> LEAD_ANVIL = BLOCKS.register("lead_anvil",
            () -> new LeadAnvilBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .requiresCorrectToolForDrops()
                    .strength(5.0F, 1200.0F)
                    .sound(SoundType.ANVIL)));

    /**
     * Light follows HellforgeBlock.LIT: 13 when true and 0 when false, so an unlit forge gives no
     * light. The state must carry LIT or getValue throws. Hardness is 3.5 and resistance 17.5.
     */
    public static final DeferredBlock<HellforgeBlock> HELLFORGE = BLOCKS.register("hellforge",
            () -> new HellforgeBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.NETHER)
                    .requiresCorrectToolForDrops()
                    .strength(3.5F, 17.5F)
                    .lightLevel(state -> state.getValue(HellforgeBlock.LIT) ? 13 : 0)
                    .sound(SoundType.NETHER_BRICKS)));

    /**
     * A plain Block with no custom class: hardness and resistance 0.5, gravel sound, and no tool
     * gate.
     */
    public static final DeferredBlock<Block> INFERTILE_DIRT = BLOCKS.register("infertile_dirt",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.DIRT)
                    .strength(0.5F)
                    .sound(SoundType.GRAVEL)));

    /**
     * Built inline, with the same passable, one-hit, piston-destroyed profile as herbProperties
     * but orange colour. Random ticks are enabled, so the game calls randomTick on it.
     */
    public static final DeferredBlock<HealingMushroomBlock> MUSHROOM = BLOCKS.register("mushroom",
            () -> new HealingMushroomBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_ORANGE)
                    .randomTicks()
                    .noCollission()
                    .noOcclusion()
                    .instabreak()
                    .sound(SoundType.GRASS)
                    .pushReaction(PushReaction.DESTROY)));

    /**
     * Each herb gets its own herbProperties builder and a matching map colour. The
     * CelesteHerbBlock subclass chosen is what tells the herbs apart.
     */
    public static final DeferredBlock<CelesteHerbBlock.Fireblossom> FIREBLOSSOM = BLOCKS.register("fireblossom",
            () -> new CelesteHerbBlock.Fireblossom(herbProperties(MapColor.FIRE)));
    public static final DeferredBlock<CelesteHerbBlock.Moonglow> MOONGLOW = BLOCKS.register("moonglow",
            () -> new CelesteHerbBlock.Moonglow(herbProperties(MapColor.COLOR_LIGHT_BLUE)));
    public static final DeferredBlock<CelesteHerbBlock.Shiverthorn> SHIVERTHORN = BLOCKS.register("shiverthorn",
            () -> new CelesteHerbBlock.Shiverthorn(herbProperties(MapColor.ICE)));
    public static final DeferredBlock<CelesteHerbBlock.Waterleaf> WATERLEAF = BLOCKS.register("waterleaf",
            () -> new CelesteHerbBlock.Waterleaf(herbProperties(MapColor.WATER)));
    public static final DeferredBlock<CelesteHerbBlock.Deathweed> DEATHWEED = BLOCKS.register("deathweed",
            () -> new CelesteHerbBlock.Deathweed(herbProperties(MapColor.COLOR_PURPLE)));
    public static final DeferredBlock<CelesteHerbBlock.Blinkroot> BLINKROOT = BLOCKS.register("blinkroot",
            () -> new CelesteHerbBlock.Blinkroot(herbProperties(MapColor.COLOR_YELLOW)));

    /**
     * Each pot gets its herb's DeferredBlock as the supplier, which is why the herb fields must
     * come first. The pot's map colour repeats the herb's.
     */
    public static final DeferredBlock<CelesteHerbPotBlock> POTTED_FIREBLOSSOM = registerHerbPot(
            "potted_fireblossom", FIREBLOSSOM, MapColor.FIRE);
    public static final DeferredBlock<CelesteHerbPotBlock> POTTED_MOONGLOW = registerHerbPot(
            "potted_moonglow", MOONGLOW, MapColor.COLOR_LIGHT_BLUE);
    public static final DeferredBlock<CelesteHerbPotBlock> POTTED_SHIVERTHORN = registerHerbPot(
            "potted_shiverthorn", SHIVERTHORN, MapColor.ICE);
    public static final DeferredBlock<CelesteHerbPotBlock> POTTED_WATERLEAF = registerHerbPot(
            "potted_waterleaf", WATERLEAF, MapColor.WATER);
    public static final DeferredBlock<CelesteHerbPotBlock> POTTED_BLINKROOT = registerHerbPot(
            "potted_blinkroot", BLINKROOT, MapColor.COLOR_YELLOW);

    /**
     * Passable, since it has no collision, yet it takes hardness 1.0 to break. It gives a constant
     * light of 7 and is destroyed by pistons.
     */
    public static final DeferredBlock<CrystalHeartBlock> CRYSTAL_HEART = BLOCKS.register("crystal_heart",
            () -> new CrystalHeartBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_RED)
                    .noCollission()
                    .noOcclusion()
                    .strength(1.0F)
                    .lightLevel(state -> 7)
                    .sound(SoundType.AMETHYST)
                    .pushReaction(PushReaction.DESTROY)));

    /**
     * Crates differ only in name, map colour and sound, and all take registerCrate's 1.8/3.0
     * strength.
     */
    public static final DeferredBlock<CrateBlock> WOODEN_CRATE = registerCrate("wooden_crate", MapColor.WOOD, SoundType.WOOD);
    public static final DeferredBlock<CrateBlock> IRON_CRATE = registerCrate("iron_crate", MapColor.METAL, SoundType.METAL);
    public static final DeferredBlock<CrateBlock> GOLDEN_CRATE = registerCrate("golden_crate", MapColor.GOLD, SoundType.METAL);
    public static final DeferredBlock<CrateBlock> MYTHRIL_CRATE = registerCrate("mythril_crate", MapColor.COLOR_CYAN, SoundType.METAL);
    public static final DeferredBlock<CrateBlock> TITANIUM_CRATE = registerCrate("titanium_crate", MapColor.COLOR_LIGHT_GRAY, SoundType.METAL);
    public static final DeferredBlock<CrateBlock> BRAMBLE_CRATE = registerCrate("bramble_crate", MapColor.PLANT, SoundType.WOOD);
    public static final DeferredBlock<CrateBlock> FROZEN_CRATE = registerCrate("frozen_crate", MapColor.ICE, SoundType.GLASS);
    public static final DeferredBlock<CrateBlock> OCEAN_CRATE = registerCrate("ocean_crate", MapColor.WATER, SoundType.WOOD);
    public static final DeferredBlock<CrateBlock> SCULK_CRATE = registerCrate("sculk_crate", MapColor.COLOR_BLACK, SoundType.SCULK);
    public static final DeferredBlock<CrateBlock> JUNGLE_CRATE = registerCrate("jungle_crate", MapColor.PLANT, SoundType.WOOD);

    /**
     * Each gem family follows one pattern: a gem block, a cluster and three buds from
     * registerCluster, then the budding block that receives those four fields. From small bud to
     * cluster, brightness runs 1, 2, 4, 5 and height 3, 4, 5, 7.
     */
    public static final DeferredBlock<Block> AMBER_BLOCK = registerGemBlock("amber_block", MapColor.COLOR_ORANGE);
    public static final DeferredBlock<AmethystClusterBlock> AMBER_CLUSTER = registerCluster(
            "amber_cluster", 7.0F, 3.0F, MapColor.COLOR_ORANGE, 5, SoundType.AMETHYST_CLUSTER);
    public static final DeferredBlock<AmethystClusterBlock> LARGE_AMBER_BUD = registerCluster(
            "large_amber_bud", 5.0F, 3.0F, MapColor.COLOR_ORANGE, 4, SoundType.MEDIUM_AMETHYST_BUD);
    public static final DeferredBlock<AmethystClusterBlock> MEDIUM_AMBER_BUD = registerCluster(
            "medium_amber_bud", 4.0F, 3.0F, MapColor.COLOR_ORANGE, 2, SoundType.LARGE_AMETHYST_BUD);
    /**
     * Only the small bud uses offset 4.0, so it is narrower (8 wide) as well as shorter than the
     * later stages, which are 10 wide.
     */
    public static final DeferredBlock<AmethystClusterBlock> SMALL_AMBER_BUD = registerCluster(
            "small_amber_bud", 3.0F, 4.0F, MapColor.COLOR_ORANGE, 1, SoundType.SMALL_AMETHYST_BUD);
    /**
     * Arguments follow registerBuddingCluster's order of small, medium, large, then cluster. All
     * four are declared above, as the forward-reference rule requires.
     */
    public static final DeferredBlock<CelesteBuddingClusterBlock> BUDDING_AMBER = registerBuddingCluster(
            "budding_amber", SMALL_AMBER_BUD, MEDIUM_AMBER_BUD, LARGE_AMBER_BUD, AMBER_CLUSTER, MapColor.COLOR_ORANGE);

    public static final DeferredBlock<Block> EMERALD_BLOCK = registerGemBlock("emerald_block", MapColor.COLOR_GREEN);
    public static final DeferredBlock<AmethystClusterBlock> EMERALD_CLUSTER = registerCluster(
            "emerald_cluster", 7.0F, 3.0F, MapColor.COLOR_GREEN, 5, SoundType.AMETHYST_CLUSTER);
    public static final DeferredBlock<AmethystClusterBlock> LARGE_EMERALD_BUD = registerCluster(
            "large_emerald_bud", 5.0F, 3.0F, MapColor.COLOR_GREEN, 4, SoundType.MEDIUM_AMETHYST_BUD);
    public static final DeferredBlock<AmethystClusterBlock> MEDIUM_EMERALD_BUD = registerCluster(
            "medium_emerald_bud", 4.0F, 3.0F, MapColor.COLOR_GREEN, 2, SoundType.LARGE_AMETHYST_BUD);
    public static final DeferredBlock<AmethystClusterBlock> SMALL_EMERALD_BUD = registerCluster(
            "small_emerald_bud", 3.0F, 4.0F, MapColor.COLOR_GREEN, 1, SoundType.SMALL_AMETHYST_BUD);
    public static final DeferredBlock<CelesteBuddingClusterBlock> BUDDING_EMERALD = registerBuddingCluster(
            "budding_emerald", SMALL_EMERALD_BUD, MEDIUM_EMERALD_BUD, LARGE_EMERALD_BUD, EMERALD_CLUSTER, MapColor.COLOR_GREEN);

    public static final DeferredBlock<Block> DIAMOND_BLOCK = registerGemBlock("diamond_block", MapColor.COLOR_LIGHT_BLUE);
    public static final DeferredBlock<AmethystClusterBlock> DIAMOND_CLUSTER = registerCluster(
            "diamond_cluster", 7.0F, 3.0F, MapColor.COLOR_LIGHT_BLUE, 5, SoundType.AMETHYST_CLUSTER);
    public static final DeferredBlock<AmethystClusterBlock> LARGE_DIAMOND_BUD = registerCluster(
            "large_diamond_bud", 5.0F, 3.0F, MapColor.COLOR_LIGHT_BLUE, 4, SoundType.MEDIUM_AMETHYST_BUD);
    public static final DeferredBlock<AmethystClusterBlock> MEDIUM_DIAMOND_BUD = registerCluster(
            "medium_diamond_bud", 4.0F, 3.0F, MapColor.COLOR_LIGHT_BLUE, 2, SoundType.LARGE_AMETHYST_BUD);
    public static final DeferredBlock<AmethystClusterBlock> SMALL_DIAMOND_BUD = registerCluster(
            "small_diamond_bud", 3.0F, 4.0F, MapColor.COLOR_LIGHT_BLUE, 1, SoundType.SMALL_AMETHYST_BUD);
    public static final DeferredBlock<CelesteBuddingClusterBlock> BUDDING_DIAMOND = registerBuddingCluster(
            "budding_diamond", SMALL_DIAMOND_BUD, MEDIUM_DIAMOND_BUD, LARGE_DIAMOND_BUD, DIAMOND_CLUSTER, MapColor.COLOR_LIGHT_BLUE);

    public static final DeferredBlock<Block> RUBY_BLOCK = registerGemBlock("ruby_block", MapColor.COLOR_RED);
    public static final DeferredBlock<AmethystClusterBlock> RUBY_CLUSTER = registerCluster(
            "ruby_cluster", 7.0F, 3.0F, MapColor.COLOR_RED, 5, SoundType.AMETHYST_CLUSTER);
    public static final DeferredBlock<AmethystClusterBlock> LARGE_RUBY_BUD = registerCluster(
            "large_ruby_bud", 5.0F, 3.0F, MapColor.COLOR_RED, 4, SoundType.MEDIUM_AMETHYST_BUD);
    public static final DeferredBlock<AmethystClusterBlock> MEDIUM_RUBY_BUD = registerCluster(
            "medium_ruby_bud", 4.0F, 3.0F, MapColor.COLOR_RED, 2, SoundType.LARGE_AMETHYST_BUD);
    public static final DeferredBlock<AmethystClusterBlock> SMALL_RUBY_BUD = registerCluster(
            "small_ruby_bud", 3.0F, 4.0F, MapColor.COLOR_RED, 1, SoundType.SMALL_AMETHYST_BUD);
    public static final DeferredBlock<CelesteBuddingClusterBlock> BUDDING_RUBY = registerBuddingCluster(
            "budding_ruby", SMALL_RUBY_BUD, MEDIUM_RUBY_BUD, LARGE_RUBY_BUD, RUBY_CLUSTER, MapColor.COLOR_RED);

    public static final DeferredBlock<Block> SAPPHIRE_BLOCK = registerGemBlock("sapphire_block", MapColor.COLOR_BLUE);
    public static final DeferredBlock<AmethystClusterBlock> SAPPHIRE_CLUSTER = registerCluster(
            "sapphire_cluster", 7.0F, 3.0F, MapColor.COLOR_BLUE, 5, SoundType.AMETHYST_CLUSTER);
    public static final DeferredBlock<AmethystClusterBlock> LARGE_SAPPHIRE_BUD = registerCluster(
            "large_sapphire_bud", 5.0F, 3.0F, MapColor.COLOR_BLUE, 4, SoundType.MEDIUM_AMETHYST_BUD);
    public static final DeferredBlock<AmethystClusterBlock> MEDIUM_SAPPHIRE_BUD = registerCluster(
            "medium_sapphire_bud", 4.0F, 3.0F, MapColor.COLOR_BLUE, 2, SoundType.LARGE_AMETHYST_BUD);
    public static final DeferredBlock<AmethystClusterBlock> SMALL_SAPPHIRE_BUD = registerCluster(
            "small_sapphire_bud", 3.0F, 4.0F, MapColor.COLOR_BLUE, 1, SoundType.SMALL_AMETHYST_BUD);
    public static final DeferredBlock<CelesteBuddingClusterBlock> BUDDING_SAPPHIRE = registerBuddingCluster(
            "budding_sapphire", SMALL_SAPPHIRE_BUD, MEDIUM_SAPPHIRE_BUD, LARGE_SAPPHIRE_BUD, SAPPHIRE_CLUSTER, MapColor.COLOR_BLUE);

    public static final DeferredBlock<Block> TOPAZ_BLOCK = registerGemBlock("topaz_block", MapColor.COLOR_YELLOW);
    public static final DeferredBlock<AmethystClusterBlock> TOPAZ_CLUSTER = registerCluster(
            "topaz_cluster", 7.0F, 3.0F, MapColor.COLOR_YELLOW, 5, SoundType.AMETHYST_CLUSTER);
    public static final DeferredBlock<AmethystClusterBlock> LARGE_TOPAZ_BUD = registerCluster(
            "large_topaz_bud", 5.0F, 3.0F, MapColor.COLOR_YELLOW, 4, SoundType.MEDIUM_AMETHYST_BUD);
    public static final DeferredBlock<AmethystClusterBlock> MEDIUM_TOPAZ_BUD = registerCluster(
            "medium_topaz_bud", 4.0F, 3.0F, MapColor.COLOR_YELLOW, 2, SoundType.LARGE_AMETHYST_BUD);
    public static final DeferredBlock<AmethystClusterBlock> SMALL_TOPAZ_BUD = registerCluster(
            "small_topaz_bud", 3.0F, 4.0F, MapColor.COLOR_YELLOW, 1, SoundType.SMALL_AMETHYST_BUD);
    public static final DeferredBlock<CelesteBuddingClusterBlock> BUDDING_TOPAZ = registerBuddingCluster(
            "budding_topaz", SMALL_TOPAZ_BUD, MEDIUM_TOPAZ_BUD, LARGE_TOPAZ_BUD, TOPAZ_CLUSTER, MapColor.COLOR_YELLOW);

    /**
     * Cut gem blocks reuse each gem family's map colour at registerGemStorageBlock's strength of
     * 3.0 hardness and 6.0 resistance.
     */
    public static final DeferredBlock<Block> CUT_AMBER_BLOCK = registerGemStorageBlock("cut_amber_block", MapColor.COLOR_ORANGE);
    public static final DeferredBlock<Block> CUT_EMERALD_BLOCK = registerGemStorageBlock("cut_emerald_block", MapColor.COLOR_GREEN);
    public static final DeferredBlock<Block> CUT_DIAMOND_BLOCK = registerGemStorageBlock("cut_diamond_block", MapColor.COLOR_LIGHT_BLUE);
    public static final DeferredBlock<Block> CUT_RUBY_BLOCK = registerGemStorageBlock("cut_ruby_block", MapColor.COLOR_RED);
    public static final DeferredBlock<Block> CUT_SAPPHIRE_BLOCK = registerGemStorageBlock("cut_sapphire_block", MapColor.COLOR_BLUE);
    public static final DeferredBlock<Block> CUT_TOPAZ_BLOCK = registerGemStorageBlock("cut_topaz_block", MapColor.COLOR_YELLOW);

    /**
     * Hardness 3.0, resistance 6.0, the tool gate and a constant light of 5. No sound is set, so
     * the builder's default is used, and noOcclusion keeps adjacent faces rendered around its
     * shape.
     */
    public static final DeferredBlock<StatueHeartBlock> STATUE_HEART = BLOCKS.register("statue_heart",
            () -> new StatueHeartBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .strength(3.0F, 6.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion().lightLevel(state -> 5)));
}
