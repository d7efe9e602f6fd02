/*
 * Drives the mod's slimes inside a running game: most tests spawn slimes in the x 3200 to 3400
 * strip of the overworld, tick the game and check targeting, the long jump, loot, effect
 * immunities, knockback, blackout hits and where each slime may spawn. Every entity made by spawn
 * goes into a shared list so the after-each reset can discard it. The reset also sweeps item drops
 * in that strip, restores the captured day time, heals the player, removes blackout, returns the
 * player to spawn and stops any running event. The spawning tests build their own small biome
 * registry, so placement rules and biome-modifier files are checked against known climates rather
 * than the world's generated biomes.
 */
package com.melnomex.celestemod.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.entity.monster.CelesteSlimeEntity;
import com.melnomex.celestemod.items.ModItems;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ClasspathResources;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.world.BiomeGenerationSettingsBuilder;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.MobSpawnSettingsBuilder;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J29: the ten coloured slimes and the pinky slime. */
class SlimeTest {
    /**
     * The game host is shared by every test, so any change to the player, the time or the world
     * has to be undone in reset.
     */
    private final Launcher game = TestHost.game();
    private final ServerLevel level = game.server.overworld();
    private final List<Entity> spawned = new ArrayList<>();
    /**
     * Read when the test instance is built, and JUnit builds one per test method by default, so
     * reset puts back the time as it was before that test.
     */
    private final long dayTime = level.getDayTime();

    @AfterEach
    void reset() {
        // Only entities made through spawn are in this list; items dropped on death are not, hence
        // the sweep below.
        spawned.forEach(Entity::discard);
        for (Entity entity : level.getAllEntities()) {
            // Only item entities strictly between x 3200 and 3400, the strip these tests use, are
            // removed, so drops elsewhere in the shared world are left alone.
            if (entity instanceof ItemEntity item && item.getX() > 3200 && item.getX() < 3400) {
                item.discard();
            }
        }
        level.setDayTime(dayTime);
        game.player.setHealth(game.player.getMaxHealth());
        game.player.removeEffect(CelesteEffects.BLACKOUT);
        game.player.teleportTo(0.5D, 64.0D, 0.5D);
        // Stops slime rain if a test started it and failed before stopping it itself.
        game.runCommand("celeste event stop");
    }

    /**
     * Creates the entity, places it, adds it to the level and records it for reset; finalizeSpawn
     * is not called, so the entity gets no natural-spawn setup.
     */
    private <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level);
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        spawned.add(entity);
        return entity;
    }

    @Test
    void slimeHuntsAtNightAndHurtsOnContact() {
        // The player stands five blocks west of the point where both slimes appear.
        game.player.teleportTo(3200.5D, 64.0D, 0.5D);
        // By day on the surface a full-health player is left alone.
        level.setDayTime(6000L);
        CelesteSlimeEntity purple = spawn(ModEntities.PURPLE_SLIME.get(), 3205.5D, 64.0D, 0.5D);
        // Twenty ticks give the purple slime time to pick a target; the check passes only if it
        // still has none.
        game.tick(20);
        assertNull(purple.getTarget());
        // Removed before night falls so it cannot take the player during the green slime's check.
        purple.discard();
        level.setDayTime(18000L);
        CelesteSlimeEntity slime = spawn(ModEntities.GREEN_SLIME.get(), 3205.5D, 64.0D, 0.5D);
        // Ticks until a target is chosen, for at most 100 ticks, so the test waits only as long as
        // the target search takes.
        for (int i = 0; i < 100 && slime.getTarget() == null; i++) {
            game.tick();
        }
        assertSame(game.player, slime.getTarget());

        // Touching the player hurts it through the mod's contact damage.
        slime.setPos(3200.5D, 64.0D, 0.5D);
        // With the slime moved onto the player's own position, one tick is enough for the contact
        // hit to land.
        game.tick();
        assertTrue(game.player.getHealth() < game.player.getMaxHealth());
        // A creative player is neither hunted nor hurt.
        game.player.setHealth(game.player.getMaxHealth());
        game.player.gameMode.changeGameModeForPlayer(net.minecraft.world.level.GameType.CREATIVE);
        try {
            // Clearing the invulnerability left by the contact hit lets a new hit land at once, so
            // unchanged health really shows creative immunity.
            game.player.invulnerableTime = 0;
            game.tick();
            assertNull(slime.getTarget());
            assertEquals(game.player.getMaxHealth(), game.player.getHealth());
        } finally {
            // Done in finally so a failed assertion cannot leave the shared player in creative for
            // later tests.
            game.player.gameMode.changeGameModeForPlayer(net.minecraft.world.level.GameType.SURVIVAL);
        }
    }

    @Test
    void slimeWindsUpAndLongJumpsAtDistantTarget() {
        // The player is 17 blocks toward +z from the slime on the same x (20.5 - 3.5), so the
        // launch should point along +z.
        game.player.teleportTo(3210.5D, 64.0D, 20.5D);
        level.setDayTime(18000L);
        CelesteSlimeEntity slime = spawn(ModEntities.BLUE_SLIME.get(), 3210.5D, 64.0D, 3.5D);
        slime.setTarget(game.player);
        // Forced on ground so the jump logic can run on the first tick without waiting for the
        // slime to settle.
        slime.setOnGround(true);
        game.tick();
        // The first tick starts the wind-up and holds the slime still.
        assertTrue(slime.getPersistentData().getInt("CelesteSlimeLongJumpPrepTicks") > 0);
        Vec3 launch = Vec3.ZERO;
        // Each pass re-grounds the slime and zeroes its motion, so the first positive upward
        // velocity read is the launch itself and not leftover motion; the loop stops at that
        // launch or after 25 ticks.
        for (int i = 0; i < 25 && launch.y <= 0.0D; i++) {
            slime.setOnGround(true);
            slime.setDeltaMovement(Vec3.ZERO);
            game.tick();
            launch = slime.getDeltaMovement();
        }
        // 17 blocks away: a launch of 0.87 toward the player and 0.65 up.
        assertEquals(0.87D, launch.z, 1.0E-6);
        assertEquals(0.65D, launch.y, 1.0E-6);
        assertTrue(slime.getPersistentData().getBoolean("CelesteSlimeLongJumpAirborne"));
        assertTrue(slime.getPersistentData().getInt("CelesteSlimeLongJumpCooldown") >= 27);

        // A block over the slime blocks the ascent: no wind-up, a short retry delay.
        CelesteSlimeEntity boxed = spawn(ModEntities.BLUE_SLIME.get(), 3214.5D, 64.0D, 3.5D);
        // The dirt sits two blocks up from the boxed slime's feet at y 64.
        level.setBlockAndUpdate(new BlockPos(3214, 66, 4), Blocks.DIRT.defaultBlockState());
        try {
            boxed.setTarget(game.player);
            boxed.setOnGround(true);
            game.tick();
            // No wind-up ticks and a cooldown of exactly 10 set this blocked case apart from the
            // open one above, which started a wind-up.
            assertEquals(0, boxed.getPersistentData().getInt("CelesteSlimeLongJumpPrepTicks"));
            assertEquals(10, boxed.getPersistentData().getInt("CelesteSlimeLongJumpCooldown"));
        } finally {
            // Removed in finally so later tests find open air there.
            level.removeBlock(new BlockPos(3214, 66, 4), false);
        }
    }

    @Test
    void killedSlimeDropsGelItsBonusAndProfileLoot() {
        CelesteSlimeEntity slime = spawn(ModEntities.RED_SLIME.get(), 3230.5D, 64.0D, 0.5D);
        // The bonus item is kept with the slime's save data.
        CompoundTag tag = new CompoundTag();
        // Writing the current save data first and reading it back with one extra key checks that
        // the bonus drop comes back through the slime's own load path.
        slime.addAdditionalSaveData(tag);
        // The stack is saved with the level's registry access, which its encoding needs.
        tag.put("CelesteSlimeBonusDrop", new ItemStack(Items.TORCH, 7).save(level.registryAccess()));
        slime.readAdditionalSaveData(tag);
        assertEquals(7, slime.getBonusDrop().getCount());

        // A 1000-point player attack kills in one hit, so the death drops are in the world by the
        // next line.
        slime.hurt(level.damageSources().playerAttack(game.player), 1000.0F);
        assertTrue(slime.isDeadOrDying());
        // The box reaches about two blocks either side of the slime at x 3230.5, while the pinky
        // slime's box below starts at x 3233.
        List<ItemStack> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(3228, 62, -2, 3233, 67, 3), e -> true)
                .stream().map(ItemEntity::getItem).toList();
        int gel = drops.stream().filter(s -> s.is(Items.SLIME_BALL)).mapToInt(ItemStack::getCount).sum();
        // Red slimes drop 2 to 5 gel.
        assertTrue(gel >= 2 && gel <= 5, "gel " + gel);
        assertTrue(drops.stream().anyMatch(s -> s.is(Items.TORCH) && s.getCount() == 7));
        assertTrue(slime.getBonusDrop().isEmpty());

        // The pinky slime drops pink gel as well.
        var pinky = spawn(ModEntities.PINKY_SLIME.get(), 3235.5D, 64.0D, 0.5D);
        pinky.hurt(level.damageSources().playerAttack(game.player), 1000.0F);
        int pinkGel = level.getEntitiesOfClass(ItemEntity.class, new AABB(3233, 62, -2, 3238, 67, 3), e -> true).stream()
                .map(ItemEntity::getItem).filter(s -> s.is(ModItems.PINK_GEL.get())).mapToInt(ItemStack::getCount).sum();
        assertTrue(pinkGel >= 25 && pinkGel <= 50, "pink gel " + pinkGel);
    }

    @Test
    void slimesShrugOffTheirImmunities() {
        CelesteSlimeEntity green = spawn(ModEntities.GREEN_SLIME.get(), 3240.5D, 64.0D, 0.5D);
        CelesteSlimeEntity ice = spawn(ModEntities.ICE_SLIME.get(), 3242.5D, 64.0D, 0.5D);
        CelesteSlimeEntity lava = spawn(ModEntities.LAVA_SLIME.get(), 3244.5D, 64.0D, 0.5D);
        var pinky = spawn(ModEntities.PINKY_SLIME.get(), 3246.5D, 64.0D, 0.5D);
        // Poison and bleeding never take; frozen only spares the ice slime, electrified the lava slime.
        assertFalse(green.addEffect(new MobEffectInstance(MobEffects.POISON, 100)));
        assertFalse(pinky.addEffect(new MobEffectInstance(CelesteEffects.BLEEDING, 100)));
        assertTrue(green.addEffect(new MobEffectInstance(CelesteEffects.FROZEN, 100)));
        assertFalse(ice.addEffect(new MobEffectInstance(CelesteEffects.FROZEN, 100)));
        assertFalse(lava.addEffect(new MobEffectInstance(CelesteEffects.ELECTRIFIED, 100)));
        assertTrue(ice.addEffect(new MobEffectInstance(CelesteEffects.ELECTRIFIED, 100)));
        // Freezing damage is cancelled for the ice slime only.
        float iceHealth = ice.getHealth();
        // The damage source is built from the vanilla freeze damage type.
        ice.hurt(level.damageSources().source(ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace("freeze"))), 2.0F);
        // Equal health means the freezing hit was cancelled outright, not just reduced.
        assertEquals(iceHealth, ice.getHealth());
        float greenHealth = green.getHealth();
        green.hurt(level.damageSources().source(ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace("freeze"))), 2.0F);
        assertTrue(green.getHealth() < greenHealth);
    }

    @Test
    void aHitSlimeIsPushedAwayFromItsAttacker() {
        CelesteSlimeEntity slime = spawn(ModEntities.GREEN_SLIME.get(), 3250.5D, 64.0D, 0.5D);
        // As a hit passes it, the ratio points from the slime toward the attacker, here on its west side.
        slime.knockback(1.0D, -1.0D, 0.0D);
        assertTrue(slime.getDeltaMovement().x > 0.0D);
        var pinky = spawn(ModEntities.PINKY_SLIME.get(), 3252.5D, 64.0D, 0.5D);
        pinky.knockback(1.0D, -1.0D, 0.0D);
        assertTrue(pinky.getDeltaMovement().x > 0.0D);
    }

    @Test
    void blackSlimeHitsMayBlackOutThePlayer() {
        game.player.teleportTo(3250.5D, 64.0D, 0.5D);
        CelesteSlimeEntity black = spawn(ModEntities.BLACK_SLIME.get(), 3252.5D, 64.0D, 0.5D);
        // A 25% roll per landed hit: forty hits are all but sure to black out the player once.
        for (int i = 0; i < 40 && !game.player.hasEffect(CelesteEffects.BLACKOUT); i++) {
            game.player.setHealth(game.player.getMaxHealth());
            game.player.invulnerableTime = 0;
            game.player.hurt(level.damageSources().mobAttack(black), 1.0F);
        }
        assertTrue(game.player.hasEffect(CelesteEffects.BLACKOUT));
    }

    // ---- spawning ----

    private static final MappedRegistry<Biome> BIOMES = new MappedRegistry<>(Registries.BIOME);

    /**
     * Registers the biome under the vanilla namespace on the first call and returns the existing
     * holder on later calls, so one id always yields one holder. Each biome gets precipitation on,
     * the given temperature and downfall, and no spawns of its own.
     */
    private static Holder<Biome> biome(String id, float temperature, float downfall) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(id));
        // The registry hands back a reference holder, widened here to Holder so both branches have
        // the same type.
        return BIOMES.getHolder(key).map(h -> (Holder<Biome>) h).orElseGet(() -> BIOMES.register(key,
                new Biome(new Biome.ClimateSettings(true, temperature, downfall), MobSpawnSettings.EMPTY)));
    }

    /**
     * The nether entry has the same climate as the desert, so any difference between their results
     * comes from the biome id alone.
     */
    private static final Holder<Biome> FOREST = biome("forest", 0.7F, 0.8F);
    private static final Holder<Biome> DESERT = biome("desert", 2.0F, 0.0F);
    private static final Holder<Biome> SNOWY_PLAINS = biome("snowy_plains", 0.0F, 0.5F);
    private static final Holder<Biome> JUNGLE = biome("jungle", 0.95F, 0.9F);
    private static final Holder<Biome> OCEAN = biome("ocean", 0.5F, 0.5F);
    private static final Holder<Biome> NETHER = biome("nether_wastes", 2.0F, 0.0F);

    /**
     * Runs the registered placement checks as for a natural spawn, with the level's random;
     * nothing is placed.
     */
    private boolean canSpawn(EntityType<?> type, BlockPos pos) {
        return SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, pos, level.getRandom());
    }

    @Test
    void spawnPlacementFollowsEachHabitat() {
        BlockPos surface = new BlockPos(3300, 64, 0);
        BlockPos cave = new BlockPos(3300, -10, 0);
        BlockPos lavaCave = new BlockPos(3300, -20, 0);
        // The original biome is kept so finally can put it back.
        Holder<Biome> before = level.getBiome(surface);
        // Dirt under the surface position gives the slimes a solid block to stand on.
        level.setBlockAndUpdate(surface.below(), Blocks.DIRT.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(3300, 0, 0), Blocks.DIRT.defaultBlockState());
        // Lava two blocks east of the y -20 spot: the lava slime fails at the y -10 cave spot and
        // passes here.
        level.setBlockAndUpdate(lavaCave.offset(2, 0, 0), Blocks.LAVA.defaultBlockState());
        try {
            level.setBiome(surface, FOREST);
            level.setDayTime(6000L);
            assertTrue(canSpawn(ModEntities.GREEN_SLIME.get(), surface));
            assertTrue(canSpawn(ModEntities.PURPLE_SLIME.get(), surface));
            assertFalse(canSpawn(ModEntities.RED_SLIME.get(), surface));
            assertFalse(canSpawn(ModEntities.JUNGLE_SLIME.get(), surface));
            assertTrue(canSpawn(ModEntities.PINKY_SLIME.get(), surface));
            // Below the surface: the cave slimes, not the forest ones.
            assertTrue(canSpawn(ModEntities.RED_SLIME.get(), cave));
            assertTrue(canSpawn(ModEntities.BLUE_SLIME.get(), cave));
            assertFalse(canSpawn(ModEntities.GREEN_SLIME.get(), cave));
            assertFalse(canSpawn(ModEntities.LAVA_SLIME.get(), cave));
            assertTrue(canSpawn(ModEntities.LAVA_SLIME.get(), lavaCave));
            // At night the day slimes stay away, unless slime rain falls.
            level.setDayTime(18000L);
            assertFalse(canSpawn(ModEntities.GREEN_SLIME.get(), surface));
            game.runCommand("celeste event start slime_rain");
            assertTrue(canSpawn(ModEntities.GREEN_SLIME.get(), surface));
            assertFalse(canSpawn(ModEntities.RED_SLIME.get(), surface));
            // Stopped, and the time set back to day, before the biome checks below, which all
            // expect daytime with no event.
            game.runCommand("celeste event stop");
            level.setDayTime(6000L);

            level.setBiome(surface, DESERT);
            assertTrue(canSpawn(ModEntities.SAND_SLIME.get(), surface));
            assertFalse(canSpawn(ModEntities.GREEN_SLIME.get(), surface));
            assertFalse(canSpawn(ModEntities.PINKY_SLIME.get(), surface));
            level.setBiome(surface, SNOWY_PLAINS);
            assertTrue(canSpawn(ModEntities.ICE_SLIME.get(), surface));
            level.setBiome(surface, JUNGLE);
            assertTrue(canSpawn(ModEntities.JUNGLE_SLIME.get(), surface));
            level.setBiome(surface, OCEAN);
            // Only the surface position's biome is changed to ocean, yet the cave spot below it
            // has to refuse the blue slime.
            assertFalse(canSpawn(ModEntities.BLUE_SLIME.get(), cave));
            // Peaceful keeps every slime away.
            level.setBiome(surface, FOREST);
            level.getLevelData().setDifficulty(net.minecraft.world.Difficulty.PEACEFUL);
            try {
                assertFalse(canSpawn(ModEntities.GREEN_SLIME.get(), surface));
            } finally {
                // Set back to NORMAL in finally so later tests run with hostile spawns allowed
                // again.
                level.getLevelData().setDifficulty(net.minecraft.world.Difficulty.NORMAL);
            }
        } finally {
            // Puts back the original biome and removes the three placed blocks even when a check
            // has failed.
            level.setBiome(surface, before);
            level.removeBlock(surface.below(), false);
            level.removeBlock(new BlockPos(3300, 0, 0), false);
            level.removeBlock(lavaCave.offset(2, 0, 0), false);
        }
    }

    @Test
    void biomeModifierFilesAddSlimesByHabitat() {
        // Ops backed only by the test biome registry, so biome ids in the JSON resolve to the
        // holders registered above.
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, new RegistryAccess.ImmutableRegistryAccess(List.of(BIOMES)));
        List<BiomeModifier> modifiers = new ArrayList<>();
        for (String file : List.of("pinky_slime_spawns", "pinky_slime_spawns_nether")) {
            JsonElement json = ClasspathResources.readAllJson("data/celestemod/neoforge/biome_modifier/" + file + ".json").getFirst();
            // Each file's own type field names the serializer to decode it with, looked up in the
            // NeoForge registry of biome modifier serializers.
            var codec = NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS.get(
                    ResourceLocation.parse(json.getAsJsonObject().get("type").getAsString()));
            // getOrThrow throws on a decode error, so a malformed file fails the test.
            modifiers.add(codec.codec().parse(ops, json).getOrThrow());
        }
        // Together the two files give the forest exactly these eight monster spawns, no more.
        assertEquals(Set.of("pinky_slime", "green_slime", "blue_slime", "red_slime", "purple_slime", "yellow_slime",
                "black_slime", "lava_slime"), spawns(modifiers, FOREST));
        assertTrue(spawns(modifiers, DESERT).contains("sand_slime"));
        assertTrue(spawns(modifiers, SNOWY_PLAINS).contains("ice_slime"));
        assertTrue(spawns(modifiers, JUNGLE).contains("jungle_slime"));
        // Ocean and nether both get only the lava slime, so every other slime entry has to leave
        // them out.
        assertEquals(Set.of("lava_slime"), spawns(modifiers, OCEAN));
        assertEquals(Set.of("lava_slime"), spawns(modifiers, NETHER));
    }

    /**
     * Applies every modifier's ADD phase to a fresh, empty builder for the biome and returns the
     * id path of each monster type added. Being a set, a mob added by both files counts once.
     */
    private static Set<String> spawns(List<BiomeModifier> modifiers, Holder<Biome> biome) {
        MobSpawnSettingsBuilder mobs = new MobSpawnSettingsBuilder();
        ModifiableBiomeInfo.BiomeInfo.Builder builder = new ModifiableBiomeInfo.BiomeInfo.Builder(mobs, new BiomeGenerationSettingsBuilder());
        modifiers.forEach(modifier -> modifier.modify(biome, BiomeModifier.Phase.ADD, builder));
        return mobs.getSpawner(MobCategory.MONSTER).stream()
                .map(data -> BuiltInRegistries.ENTITY_TYPE.getKey(data.type).getPath()).collect(Collectors.toSet());
    }
}
