// Stand-in for Minecraft's Items (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = registerBlock("air", Blocks.AIR);
    public static final Item CRAFTING_TABLE = registerBlock("crafting_table", Blocks.CRAFTING_TABLE);
    public static final Item SAND = registerBlock("sand", Blocks.SAND);
    public static final Item LOOM = registerBlock("loom", Blocks.LOOM);
    public static final Item SUNFLOWER = registerBlock("sunflower", Blocks.SUNFLOWER);
    /**
     * These plain Items do nothing special when used, although Minecraft registers many of them as
     * block items that place their block (flowers, ores, leaves, cactus, torch, anvil, flower pot,
     * comparator, seeds, skeleton skull) and uses its own classes for map, painting and name tag.
     */
    public static final Item ALLIUM = registerItem("allium", new Item(new Item.Properties()));
    public static final Item AMETHYST_SHARD = registerItem("amethyst_shard", new Item(new Item.Properties()));
    public static final Item ANVIL = registerItem("anvil", new Item(new Item.Properties()));
    public static final Item AZURE_BLUET = registerItem("azure_bluet", new Item(new Item.Properties()));
    /**
     * Beef, chicken, cod, mutton, porkchop, rabbit, salmon and their cooked forms carry no food
     * component here, so they can't be eaten, unlike Minecraft.
     */
    public static final Item BEEF = registerItem("beef", new Item(new Item.Properties()));
    public static final Item BEETROOT_SEEDS = registerItem("beetroot_seeds", new Item(new Item.Properties()));
    public static final Item BLUE_ORCHID = registerItem("blue_orchid", new Item(new Item.Properties()));
    public static final Item BONE = registerItem("bone", new Item(new Item.Properties()));
    public static final Item CACTUS = registerItem("cactus", new Item(new Item.Properties()));
    public static final Item CHICKEN = registerItem("chicken", new Item(new Item.Properties()));
    public static final Item COAL = registerItem("coal", new Item(new Item.Properties()));
    public static final Item COD = registerItem("cod", new Item(new Item.Properties()));
    public static final Item COMPARATOR = registerItem("comparator", new Item(new Item.Properties()));
    public static final Item COOKED_BEEF = registerItem("cooked_beef", new Item(new Item.Properties()));
    public static final Item COOKED_CHICKEN = registerItem("cooked_chicken", new Item(new Item.Properties()));
    public static final Item COOKED_COD = registerItem("cooked_cod", new Item(new Item.Properties()));
    public static final Item COOKED_MUTTON = registerItem("cooked_mutton", new Item(new Item.Properties()));
    public static final Item COOKED_PORKCHOP = registerItem("cooked_porkchop", new Item(new Item.Properties()));
    public static final Item COOKED_RABBIT = registerItem("cooked_rabbit", new Item(new Item.Properties()));
    public static final Item COOKED_SALMON = registerItem("cooked_salmon", new Item(new Item.Properties()));
    public static final Item FLOWER_POT = registerItem("flower_pot", new Item(new Item.Properties()));
    public static final Item COPPER_INGOT = registerItem("copper_ingot", new Item(new Item.Properties()));
    public static final Item COPPER_ORE = registerItem("copper_ore", new Item(new Item.Properties()));
    public static final Item CORNFLOWER = registerItem("cornflower", new Item(new Item.Properties()));
    public static final Item DANDELION = registerItem("dandelion", new Item(new Item.Properties()));
    public static final Item DIAMOND = registerItem("diamond", new Item(new Item.Properties()));
    public static final Item EMERALD = registerItem("emerald", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = registerItem("gold_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_NUGGET = registerItem("gold_nugget", new Item(new Item.Properties()));
    public static final Item GOLD_ORE = registerItem("gold_ore", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = registerItem("iron_ingot", new Item(new Item.Properties()));
    public static final Item IRON_ORE = registerItem("iron_ore", new Item(new Item.Properties()));
    public static final Item JUNGLE_LEAVES = registerItem("jungle_leaves", new Item(new Item.Properties()));
    public static final Item LAPIS_LAZULI = registerItem("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item LILAC = registerItem("lilac", new Item(new Item.Properties()));
    public static final Item LILY_OF_THE_VALLEY = registerItem("lily_of_the_valley", new Item(new Item.Properties()));
    public static final Item MAGMA_CREAM = registerItem("magma_cream", new Item(new Item.Properties()));
    public static final Item MAP = registerItem("map", new Item(new Item.Properties()));
    public static final Item MELON_SEEDS = registerItem("melon_seeds", new Item(new Item.Properties()));
    public static final Item MUTTON = registerItem("mutton", new Item(new Item.Properties()));
    public static final Item ORANGE_TULIP = registerItem("orange_tulip", new Item(new Item.Properties()));
    public static final Item OXEYE_DAISY = registerItem("oxeye_daisy", new Item(new Item.Properties()));
    public static final Item PAINTING = registerItem("painting", new Item(new Item.Properties()));
    public static final Item PAPER = registerItem("paper", new Item(new Item.Properties()));
    public static final Item PEONY = registerItem("peony", new Item(new Item.Properties()));
    public static final Item PINK_PETALS = registerItem("pink_petals", new Item(new Item.Properties()));
    public static final Item PINK_TULIP = registerItem("pink_tulip", new Item(new Item.Properties()));
    public static final Item PITCHER_PLANT = registerItem("pitcher_plant", new Item(new Item.Properties()));
    public static final Item PITCHER_POD = registerItem("pitcher_pod", new Item(new Item.Properties()));
    public static final Item POPPY = registerItem("poppy", new Item(new Item.Properties()));
    public static final Item PORKCHOP = registerItem("porkchop", new Item(new Item.Properties()));
    public static final Item PUMPKIN_SEEDS = registerItem("pumpkin_seeds", new Item(new Item.Properties()));
    public static final Item RABBIT = registerItem("rabbit", new Item(new Item.Properties()));
    public static final Item RAW_COPPER = registerItem("raw_copper", new Item(new Item.Properties()));
    public static final Item REDSTONE = registerItem("redstone", new Item(new Item.Properties()));
    public static final Item RED_DYE = registerItem("red_dye", new Item(new Item.Properties()));
    public static final Item RED_TULIP = registerItem("red_tulip", new Item(new Item.Properties()));
    public static final Item ROSE_BUSH = registerItem("rose_bush", new Item(new Item.Properties()));
    public static final Item SALMON = registerItem("salmon", new Item(new Item.Properties()));
    public static final Item SLIME_BALL = registerItem("slime_ball", new Item(new Item.Properties()));
    public static final Item TORCH = registerItem("torch", new Item(new Item.Properties()));
    public static final Item TORCHFLOWER = registerItem("torchflower", new Item(new Item.Properties()));
    public static final Item TORCHFLOWER_SEEDS = registerItem("torchflower_seeds", new Item(new Item.Properties()));
    public static final Item WHEAT_SEEDS = registerItem("wheat_seeds", new Item(new Item.Properties()));
    public static final Item WHITE_TULIP = registerItem("white_tulip", new Item(new Item.Properties()));
    public static final Item WITHER_ROSE = registerItem("wither_rose", new Item(new Item.Properties()));
    public static final Item NAME_TAG = registerItem("name_tag", new Item(new Item.Properties()));
    public static final Item NETHER_STAR = registerItem("nether_star", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item SKELETON_SKULL = registerItem("skeleton_skull", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    /**
     * Snowball and bucket are plain Items here, where Minecraft uses classes that throw a snowball
     * or pick up a fluid; the water and lava buckets likewise can't place their fluid.
     */
    public static final Item SNOWBALL = registerItem("snowball", new Item(new Item.Properties().stacksTo(16)));
    public static final Item BUCKET = registerItem("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = registerItem("water_bucket", new Item(new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item LAVA_BUCKET = registerItem("lava_bucket", new Item(new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item ARROW = registerItem("arrow", new ArrowItem(new Item.Properties()));
    public static final Item POTION = registerItem("potion", new PotionItem(new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)));
    public static final Item WOODEN_PICKAXE = registerItem("wooden_pickaxe", new PickaxeItem(Tiers.WOOD, new Item.Properties().attributes(DiggerItem.createAttributes(Tiers.WOOD, 1.0F, -2.8F))));
    public static final Item STONE_PICKAXE = registerItem("stone_pickaxe", new PickaxeItem(Tiers.STONE, new Item.Properties().attributes(DiggerItem.createAttributes(Tiers.STONE, 1.0F, -2.8F))));
    public static final Item IRON_PICKAXE = registerItem("iron_pickaxe", new PickaxeItem(Tiers.IRON, new Item.Properties().attributes(DiggerItem.createAttributes(Tiers.IRON, 1.0F, -2.8F))));
    public static final Item GOLDEN_PICKAXE = registerItem("golden_pickaxe", new PickaxeItem(Tiers.GOLD, new Item.Properties().attributes(DiggerItem.createAttributes(Tiers.GOLD, 1.0F, -2.8F))));
    public static final Item DIAMOND_PICKAXE = registerItem("diamond_pickaxe", new PickaxeItem(Tiers.DIAMOND, new Item.Properties().attributes(DiggerItem.createAttributes(Tiers.DIAMOND, 1.0F, -2.8F))));
    public static final Item NETHERITE_PICKAXE = registerItem("netherite_pickaxe", new PickaxeItem(Tiers.NETHERITE, new Item.Properties().fireResistant().attributes(DiggerItem.createAttributes(Tiers.NETHERITE, 1.0F, -2.8F))));
    public static final Item IRON_SWORD = registerItem("iron_sword", new SwordItem(Tiers.IRON, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 3.0F, -2.4F))));
    public static final Item GOLDEN_SWORD = registerItem("golden_sword", new SwordItem(Tiers.GOLD, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.GOLD, 3.0F, -2.4F))));
    public static final Item DIAMOND_SWORD = registerItem("diamond_sword", new SwordItem(Tiers.DIAMOND, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 3.0F, -2.4F))));

    private static Item registerBlock(String name, Block block) {
        return registerItem(name, new BlockItem(block, new Item.Properties()));
    }

    private static Item registerItem(String name, Item item) {
        // Registration runs in field order when the class first loads; only the items named here
        // are registered, so parseTag turns any other vanilla id into EMPTY.
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
