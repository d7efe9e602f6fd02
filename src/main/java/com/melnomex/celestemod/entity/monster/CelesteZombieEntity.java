/*
 * Makes a zombie whose behaviour depends on a ZombieProfile. The profile sets the voice pitch and
 * the baby state at spawn, and it gives the armed variant a weapon that never drops. Undead miners
 * lose the standard zombie loot table and instead drop from a list of independent chance rolls.
 * Their spawn rule allows only natural underground spots on non-peaceful difficulty.
 */
package com.melnomex.celestemod.entity.monster;

import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.mobs.ZombieProfile;
import com.melnomex.celestemod.world.BiomeHabitats;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

public class CelesteZombieEntity extends Zombie {
    /**
     * Fixed at construction; it controls pitch, baby state, equipment and loot.
     */
    private final ZombieProfile profile;

    public CelesteZombieEntity(EntityType<? extends Zombie> type, Level level, ZombieProfile profile) {
        super(type, level);
        this.profile = profile;
    }

    public ZombieProfile profile() {
        return profile;
    }

    @Override
    public float getVoicePitch() {
        float pitch = super.getVoicePitch();
        // The big check comes first, so a profile that is both big and baby gets the deeper pitch;
        // a base pitch of 1.0 becomes 0.72, and 1.18 for a baby.
        if (profile.big()) {
            return pitch * 0.72F;
        }
        if (profile.baby()) {
            return pitch * 1.18F;
        }
        return pitch;
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            MobSpawnType spawnType,
            SpawnGroupData groupData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnType, groupData);
        // Replaces whatever baby state the superclass spawn logic chose with the profile's fixed
        // value.
        this.setBaby(profile.baby());
        if (profile == ZombieProfile.ARMED_ZOMBIE) {
            this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.ZOMBIE_ARM.get()));
            // A drop chance of zero stops the arm from ever dropping on death.
            this.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
        }
        return data;
    }

    public static boolean checkUndeadMinerSpawnRules(
            EntityType<CelesteZombieEntity> type,
            LevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random) {
        // The conditions short-circuit in order: difficulty, then the underground habitat, then
        // the general mob spawn rules.
        return level.getDifficulty() != Difficulty.PEACEFUL
                && BiomeHabitats.isNaturalUnderground(level, pos)
                && Mob.checkMobSpawnRules(type, level, spawnType, pos, random);
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        // Other profiles keep only the superclass drops, which come from the table chosen in
        // getDefaultLootTable.
        if (profile != ZombieProfile.UNDEAD_MINER) {
            return;
        }
        // Each roll is independent, so one kill can drop several items; dynamite, at 72% with 1–3
        // sticks, is the most common.
        if (this.random.nextFloat() < 0.10F) {
            this.spawnAtLocation(new ItemStack(Items.COOKED_BEEF, this.random.nextIntBetweenInclusive(2, 6)));
        }
        if (this.random.nextFloat() < 0.05F) {
            this.spawnAtLocation(new ItemStack(ModItems.BONE_PICKAXE.get()));
        }
        if (this.random.nextFloat() < 0.05F) {
            this.spawnAtLocation(new ItemStack(ModItems.MINING_HELMET.get()));
        }
        if (this.random.nextFloat() < 0.12F) {
            this.spawnAtLocation(new ItemStack(ModItems.MINING_SHIRT.get()));
        }
        if (this.random.nextFloat() < 0.12F) {
            this.spawnAtLocation(new ItemStack(ModItems.MINING_LEGGINGS.get()));
        }
        if (this.random.nextFloat() < 0.12F) {
            this.spawnAtLocation(new ItemStack(ModItems.MINING_BOOTS.get()));
        }
        if (this.random.nextFloat() < 0.72F) {
            this.spawnAtLocation(new ItemStack(ModItems.DYNAMITE.get(), this.random.nextIntBetweenInclusive(1, 3)));
        }
    }

    @Override
    protected ResourceKey<LootTable> getDefaultLootTable() {
        // The empty table means a miner drops only the rolls above, while every other profile uses
        // the standard zombie table.
        if (profile == ZombieProfile.UNDEAD_MINER) {
            return BuiltInLootTables.EMPTY;
        }
        return EntityType.ZOMBIE.getDefaultLootTable();
    }
}
