/*
 * Holds fixed stats for each zombie variant: life, damage, defense, knockback resistance, coin
 * value and baby and big flags. from maps a living entity to its profile. A CelesteZombieEntity
 * reports its own profile, and an entity of exact type ZOMBIE maps to ZOMBIE or BABY_ZOMBIE by
 * age. ZOMBIE and BABY_ZOMBIE stand for vanilla zombies, while custom() and customProfiles() cover
 * the rest.
 */
package com.melnomex.celestemod.mechanics.mobs;

import com.melnomex.celestemod.entity.monster.CelesteZombieEntity;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;

public enum ZombieProfile {
    /**
     * Arguments are id, life, damage, defense, knockback resistance, coins, baby and big.
     */
    ZOMBIE("zombie", 9, 2.8, 6, 0.5, 60, false, false),
    BABY_ZOMBIE("baby_zombie", 8, 1.7, 5, 0.45, 54, true, false),
    BIG_ZOMBIE("big_zombie", 9.8, 2.1, 6, 0.55, 66, false, true),
    ARMED_ZOMBIE("armed_zombie", 9, 2.0, 6, 0.5, 60, false, false),
    BALD_ZOMBIE("bald_zombie", 8, 2.1, 5, 0.5, 65, false, false),
    BABY_BALD_ZOMBIE("baby_bald_zombie", 6.8, 1.7, 4, 0.43, 55, true, false),
    BIG_BALD_ZOMBIE("big_bald_zombie", 9.2, 2.4, 5, 0.58, 74, false, true),
    UNDEAD_MINER("undead_miner", 140, 44, 9, 0.55, 625, false, false);

    private final String id;
    private final double life;
    private final double damage;
    private final double defense;
    private final double knockbackResistance;
    private final long coins;
    private final boolean baby;
    private final boolean big;

    ZombieProfile(String id, double life, double damage, double defense, double knockbackResistance, long coins, boolean baby, boolean big) {
        this.id = id;
        this.life = life;
        this.damage = damage;
        this.defense = defense;
        this.knockbackResistance = knockbackResistance;
        this.coins = coins;
        this.baby = baby;
        this.big = big;
    }

    public String id() {
        return id;
    }

    public double life() {
        return life;
    }

    public double damage() {
        return damage;
    }

    public double defense() {
        return defense;
    }

    public double knockbackResistance() {
        return knockbackResistance;
    }

    public long coins() {
        return coins;
    }

    public boolean baby() {
        return baby;
    }

    public boolean big() {
        return big;
    }

    public boolean custom() {
        // This is true for exactly the six constants that customProfiles lists, so both must
        // change together when a variant is added.
        return this != ZOMBIE && this != BABY_ZOMBIE;
    }

    public static Optional<ZombieProfile> byId(String id) {
        // As in SlimeProfile.byId, only the lowercase "celestemod:" prefix is stripped, matching
        // is case-insensitive, and null throws.
        String normalized = id.startsWith("celestemod:") ? id.substring("celestemod:".length()) : id;
        for (ZombieProfile profile : values()) {
            if (profile.id.equalsIgnoreCase(normalized)) {
                return Optional.of(profile);
            }
        }
        return Optional.empty();
    }

    public static List<ZombieProfile> customProfiles() {
        // List.of returns an immutable list in this fixed order.
        return List.of(BIG_ZOMBIE, ARMED_ZOMBIE, BALD_ZOMBIE, BABY_BALD_ZOMBIE, BIG_BALD_ZOMBIE, UNDEAD_MINER);
    }

    public static Optional<ZombieProfile> from(LivingEntity entity) {
        // The mod's own entity is checked first, so its stored profile wins over the vanilla
        // mapping below.
        if (entity instanceof CelesteZombieEntity custom) {
            return Optional.of(custom.profile());
        }
        // Comparing the entity type excludes Zombie subclasses registered under other types, such
        // as husks or drowned, which yield empty.
        if (entity instanceof Zombie zombie && zombie.getType() == EntityType.ZOMBIE) {
            return Optional.of(zombie.isBaby() ? BABY_ZOMBIE : ZOMBIE);
        }
        return Optional.empty();
    }
}
