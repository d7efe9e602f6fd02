/*
 * Checks the mod's herbs and healing mushroom in the shared game around x 2640. Each test plants
 * with useOn, which records the block above the target. The tests push growth by calling
 * randomTick directly through randomTicksUntil, and look at the block state and any dropped items.
 * setUp saves the day time and clears the inventory. tearDown clears every recorded block,
 * discards items in a 160 by 160 area, and resets time, effects, health, inventory and position.
 */
package com.melnomex.celestemod.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.blocks.custom.CelesteHerbBlock;
import com.melnomex.celestemod.blocks.custom.HealingMushroomBlock;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.items.ModItems;

import host.Launcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J24: herbs grow and bloom on random ticks, drop seeds, go into flower pots and respawn; the healing mushroom. */
class HerbsTest {
    private static final int X = 2640;
    private final Launcher game = TestHost.game();
    private final ServerPlayer player = game.player;
    private final ServerLevel level = player.serverLevel();
    private final List<BlockPos> placed = new ArrayList<>();
    /**
     * The day time is saved by setUp and put back by tearDown, because tests switch between day
     * and night.
     */
    private long dayTime;

    @BeforeEach
    void setUp() {
        dayTime = level.getDayTime();
        player.teleportTo(X + 0.5, 64, 0.5);
        player.getInventory().clearContent();
    }

    @AfterEach
    void tearDown() {
        for (int i = placed.size() - 1; i >= 0; i--) {
            level.setBlock(placed.get(i), Blocks.AIR.defaultBlockState(), 3);
        }
        // The box covers the herb respawn ring and anything destroyBlock dropped, so no items
        // reach the next test.
        level.getEntitiesOfClass(ItemEntity.class, new AABB(X - 80, 0, -80, X + 80, 128, 80), item -> true)
                .forEach(ItemEntity::discard);
        level.setDayTime(dayTime);
        // The mushroom test leaves potion sickness behind; the effects are removed here so a later
        // use is not refused.
        player.removeEffect(CelesteEffects.POTION_SICKNESS);
        player.removeEffect(CelesteEffects.SHINE);
        player.setHealth(player.getMaxHealth());
        player.getInventory().clearContent();
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        BlockPos spawn = level.getSharedSpawnPos();
        player.teleportTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
    }

    private void place(BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), 3);
        placed.add(pos);
    }

    /** Uses the held item on the top face of a block, as a right click does. */
    private void useOn(BlockPos pos, Item item) {
        // A stack of 4 lets the tests see one seed used: the count drops to 3.
        ItemStack held = new ItemStack(item, 4);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        placed.add(pos.above());
        player.gameMode.useItemOn(player, level, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false));
    }

    /** Delivers random ticks to one block, as the level does, until the block's age reaches the given one. */
    private int randomTicksUntil(BlockPos pos, int age, int limit) {
        // The method returns how many random ticks it took, counting from 1, or -1 if the age was
        // not reached within the limit. It always gives one tick before it checks, so a limit of 1
        // asks whether a single tick is enough.
        for (int i = 1; i <= limit; i++) {
            level.getBlockState(pos).randomTick(level, pos, level.random);
            BlockState state = level.getBlockState(pos);
            // A block without the AGE property, such as liquid a herb turned back into, counts as
            // not yet at the age.
            if (state.hasProperty(CelesteHerbBlock.AGE) && state.getValue(CelesteHerbBlock.AGE) >= age) {
                return i;
            }
        }
        return -1;
    }

    @Test
    void herbGrowsBloomsWhereItsConditionHoldsAndDropsSeeds() {
        BlockPos soil = new BlockPos(X, 63, 0);
        place(soil, Blocks.GRASS_BLOCK);
        useOn(soil, ModItems.MOONGLOW_SEEDS.get());
        BlockPos herb = soil.above();
        assertTrue(level.getBlockState(herb).is(ModBlocks.MOONGLOW.get()));
        assertEquals(3, player.getMainHandItem().getCount());

        level.setDayTime(1000);
        // Moonglow ripens by day, but the next 300 ticks must not make it bloom.
        assertTrue(randomTicksUntil(herb, CelesteHerbBlock.MATURE, 2000) > 0);
        // Moonglow blooms only at night.
        assertEquals(-1, randomTicksUntil(herb, CelesteHerbBlock.BLOOMING, 300));
        level.setDayTime(18000);
        // Once it is night, a single random tick takes a mature moonglow to blooming.
        assertEquals(1, randomTicksUntil(herb, CelesteHerbBlock.BLOOMING, 1));

        // Passing true for drops makes the broken herb leave item entities, which the next lines
        // look for within two blocks.
        level.destroyBlock(herb, true, player);
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(herb).inflate(2), item -> true);
        assertTrue(drops.stream().anyMatch(item -> item.getItem().is(ModItems.MOONGLOW.get())));
        assertTrue(drops.stream().anyMatch(item -> item.getItem().is(ModItems.MOONGLOW_SEEDS.get())));
    }

    @Test
    void herbsTakeWaterOrLavaOnlyWhereTheyLiveInIt() {
        BlockPos sand = new BlockPos(X + 3, 63, 0);
        place(sand, Blocks.SAND);
        // With water set above the sand, the waterleaf seeds replace the water, and the herb keeps
        // water as its FLUID value.
        place(sand.above(), Blocks.WATER);
        useOn(sand, ModItems.WATERLEAF_SEEDS.get());
        assertEquals(CelesteHerbBlock.HerbLiquid.WATER, level.getBlockState(sand.above()).getValue(CelesteHerbBlock.FLUID));

        BlockPos grass = new BlockPos(X + 5, 63, 0);
        place(grass, Blocks.GRASS_BLOCK);
        place(grass.above(), Blocks.WATER);
        useOn(grass, ModItems.SHIVERTHORN_SEEDS.get());
        assertTrue(level.getBlockState(grass.above()).is(Blocks.WATER), "shiverthorn refuses water");
        // A herb standing in a liquid it cannot live in turns back into that liquid.
        level.setBlock(grass.above(), ModBlocks.SHIVERTHORN.get().defaultBlockState()
                .setValue(CelesteHerbBlock.FLUID, CelesteHerbBlock.HerbLiquid.WATER), 3);
        level.getBlockState(grass.above()).randomTick(level, grass.above(), level.random);
        assertTrue(level.getBlockState(grass.above()).is(Blocks.WATER));
    }

    @Test
    void seedsGoIntoAFlowerPotAndGrowThere() {
        BlockPos pot = new BlockPos(X - 3, 64, 0);
        place(pot, Blocks.FLOWER_POT);
        // Using seeds on the pot swaps it for a potted herb block in the same spot; the pot itself
        // is recorded by place.
        useOn(pot, ModItems.FIREBLOSSOM_SEEDS.get());
        BlockState potted = level.getBlockState(pot);
        assertTrue(potted.is(ModBlocks.POTTED_FIREBLOSSOM.get()), "the pot holds the herb: " + potted);
        assertEquals(3, player.getMainHandItem().getCount());
        // The potted block carries the herb's AGE, so it ripens under the same random ticks as a
        // planted herb.
        assertTrue(randomTicksUntil(pot, CelesteHerbBlock.MATURE, 2000) > 0);
        level.destroyBlock(pot, true, player);
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pot).inflate(2), item -> true);
        assertTrue(drops.stream().anyMatch(item -> item.getItem().is(ModItems.FIREBLOSSOM.get())));
        assertTrue(drops.stream().anyMatch(item -> item.getItem().is(net.minecraft.world.item.Items.FLOWER_POT)));
    }

    @Test
    void herbsRespawnNearAPlayer() {
        // The biome is built directly with only climate values and no spawn settings. It is set at
        // one point every 16 blocks across a 160 by 160 square, and the finally block puts the old
        // biome back at those same points.
        Holder<Biome> jungle = Holder.direct(new Biome(new Biome.ClimateSettings(true, 0.95F, 0.9F), MobSpawnSettings.EMPTY));
        Holder<Biome> before = level.getBiome(new BlockPos(X, 64, 0));
        for (int x = X - 80; x <= X + 80; x += 16) {
            for (int z = -80; z <= 80; z += 16) {
                level.setBiome(new BlockPos(x, 64, z), jungle);
            }
        }
        try {
            // Grass is laid in a ring from 14 to 66 blocks around the player. For example, dx 10
            // and dz 10 give 200, which lies in the ring, while 9 and 9 give 162, which does not.
            // The air above each block is recorded, so the herb count looks there and tearDown
            // clears it.
            for (int dx = -66; dx <= 66; dx++) {
                for (int dz = -66; dz <= 66; dz++) {
                    int distanceSqr = dx * dx + dz * dz;
                    if (distanceSqr >= 14 * 14 && distanceSqr <= 66 * 66) {
                        place(new BlockPos(X + dx, 63, dz), Blocks.GRASS_BLOCK);
                        placed.add(new BlockPos(X + dx, 64, dz));
                    }
                }
            }
            // The scheduler runs 2 to 6 minutes apart; the clock is moved past the longest wait.
            game.tick();
            // 7300 ticks is 6 minutes and 5 seconds at 20 ticks a second, so any wait up to 6
            // minutes has passed.
            level.getLevelData().setGameTime(level.getGameTime() + 7300);
            game.tick(5);
            long herbs = placed.stream().filter(pos -> level.getBlockState(pos).is(ModBlocks.MOONGLOW.get())).count();
            // Exactly one herb must appear: moonglow in this biome, and no shiverthorn.
            assertEquals(1, herbs, "one moonglow respawned in the jungle ring");
            assertFalse(placed.stream().anyMatch(pos -> level.getBlockState(pos).is(ModBlocks.SHIVERTHORN.get())));
        } finally {
            for (int x = X - 80; x <= X + 80; x += 16) {
                for (int z = -80; z <= 80; z += 16) {
                    level.setBiome(new BlockPos(x, 64, z), before);
                }
            }
        }
    }

    @Test
    void healingMushroomIsPlantedOnDirtAndEatenForAHeal() {
        BlockPos dirt = new BlockPos(X, 63, 3);
        place(dirt, Blocks.DIRT);
        useOn(dirt, ModItems.MUSHROOM.get());
        assertTrue(level.getBlockState(dirt.above()).getBlock() instanceof HealingMushroomBlock);

        // Well under any maximum the configured starting health may give, so the whole heal lands.
        player.setHealth(5.0F);
        ItemStack mushroom = new ItemStack(ModItems.MUSHROOM.get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, mushroom);
        player.gameMode.useItem(player, level, mushroom, InteractionHand.MAIN_HAND);
        assertEquals(8.0F, player.getHealth());
        assertTrue(player.hasEffect(CelesteEffects.POTION_SICKNESS));
        // Potion sickness refuses the next one.
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertEquals(8.0F, player.getHealth());
        // The refused second use leaves the health and the stack of two, now one, unchanged.
        assertEquals(1, player.getMainHandItem().getCount());
    }
}
