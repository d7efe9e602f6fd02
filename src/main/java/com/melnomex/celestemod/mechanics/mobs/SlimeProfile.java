/*
 * Holds fixed tuning tables for each slime kind: health, damage and defense for each progression
 * stage, coin values, knockback resistance, drop counts and two spawn flags. Callers find a
 * constant with byId, which accepts a bare or "celestemod:"-prefixed id. They then query it with a
 * WorldProgressionData.Stage, and optionally a Difficulty. Only JUNGLE and LAVA pass separate
 * hard-difficulty stats and per-stage knockback. Every other constant goes through the shorter
 * constructor, which copies its normal values into those slots.
 */
package com.melnomex.celestemod.mechanics.mobs;

import java.util.Optional;

import net.minecraft.world.Difficulty;

public enum SlimeProfile {
    /**
     * Arguments are id, then pre-hardmode, hardmode and post-bosses stats, knockback resistance,
     * coins for the same three stages, minimum and maximum drops, forestDay and underground;
     * GREEN, for example, is worth 7, 47 and 65 coins across the stages.
     */
    GREEN("green_slime", new Stats(5.6, 2.4, 0), new Stats(49.2, 17.2, 0), new Stats(67.6, 23.6, 0), 0.03, 7, 47, 65, 1, 2, true, false),
    BLUE("blue_slime", new Stats(10, 2.8, 2), new Stats(54.8, 12.4, 10), new Stats(66, 14.8, 12), 0.1, 62, 250, 300, 1, 2, true, true),
    RED("red_slime", new Stats(14, 4.8, 4), new Stats(46, 12.8, 12), new Stats(61.6, 17.2, 16), 0.19, 20, 47, 62, 2, 5, false, true),
    PURPLE("purple_slime", new Stats(16, 4.8, 6), new Stats(35.2, 8.4, 12), new Stats(52.8, 12.8, 18), 0.27, 25, 40, 60, 2, 5, true, false),
    YELLOW("yellow_slime", new Stats(18, 6, 7), new Stats(39.6, 10.8, 14), new Stats(59.2, 16, 21), 0.19, 25, 40, 60, 2, 5, false, true),
    BLACK("black_slime", new Stats(18, 6, 4), new Stats(40, 11, 8), new Stats(60, 16, 12), 0.19, 50, 80, 120, 2, 5, false, true),
    SAND("sand_slime", new Stats(20, 6, 5), new Stats(44, 10, 10), new Stats(66, 16, 15), 0.37, 187, 300, 450, 2, 5, false, false),
    ICE("ice_slime", new Stats(12, 3, 4), new Stats(53, 11.5, 16), new Stats(66, 14.5, 20), 0.37, 125, 400, 500, 2, 5, false, false),
    /**
     * The four trailing arguments are hard-difficulty hardmode and post-bosses stats followed by
     * hardmode and post-bosses knockback, so JUNGLE goes from 30 health in hardmode to 66 on HARD
     * and gains knockback 0.19 then 0.36 after starting at 0.
     */
    JUNGLE("jungle_slime", new Stats(15, 4.5, 6), new Stats(30, 9, 12), new Stats(45, 13.5, 12), 0, 500, 1_250, 2_000, 1, 3, false, false,
            new Stats(66, 16, 12), new Stats(99, 24, 12), 0.19, 0.36),
    LAVA("lava_slime", new Stats(12.5, 3.75, 10), new Stats(25, 7.5, 20), new Stats(37.5, 11.25, 20),
            0, 120, 300, 480, 1, 3, false, false, new Stats(55, 13.5, 20), new Stats(82.5, 20.25, 20), 0.1, 0.2);

    public record Stats(double maxHealth, double damage, double defense) {
    }

    private final String id;
    private final Stats preHardmode;
    private final Stats hardmode;
    private final Stats postBossesHardmode;
    /**
     * For constants built with the short constructor these two fields hold the same Stats objects
     * as hardmode and postBossesHardmode.
     */
    private final Stats hardmodeOnHardDifficulty;
    private final Stats postBossesHardmodeOnHardDifficulty;
    private final double knockbackResistance;
    private final double hardmodeKnockbackResistance;
    private final double postBossesHardmodeKnockbackResistance;
    private final long preHardmodeCoins;
    private final long hardmodeCoins;
    private final long postBossesHardmodeCoins;
    private final int dropMinimum;
    private final int dropMaximum;
    private final boolean forestDay;
    private final boolean underground;

    SlimeProfile(String id, Stats preHardmode, Stats hardmode, Stats postBossesHardmode, double knockbackResistance, long preHardmodeCoins,
                 long hardmodeCoins, long postBossesHardmodeCoins, int dropMinimum, int dropMaximum, boolean forestDay, boolean underground) {
        // Reuses the hardmode and post-bosses stats as their hard-difficulty variants and repeats
        // the single knockback value for all three stages, so for GREEN stats(HARDMODE, HARD)
        // returns the same object as stats(HARDMODE).
        this(id, preHardmode, hardmode, postBossesHardmode, knockbackResistance, preHardmodeCoins, hardmodeCoins, postBossesHardmodeCoins,
                dropMinimum, dropMaximum, forestDay, underground, hardmode, postBossesHardmode, knockbackResistance, knockbackResistance);
    }

    SlimeProfile(String id, Stats preHardmode, Stats hardmode, Stats postBossesHardmode, double knockbackResistance, long preHardmodeCoins,
                 long hardmodeCoins, long postBossesHardmodeCoins, int dropMinimum, int dropMaximum, boolean forestDay, boolean underground,
                 Stats hardmodeOnHardDifficulty, Stats postBossesHardmodeOnHardDifficulty, double hardmodeKnockbackResistance,
                 double postBossesHardmodeKnockbackResistance) {
        this.id = id;
        this.preHardmode = preHardmode;
        this.hardmode = hardmode;
        this.postBossesHardmode = postBossesHardmode;
        this.hardmodeOnHardDifficulty = hardmodeOnHardDifficulty;
        this.postBossesHardmodeOnHardDifficulty = postBossesHardmodeOnHardDifficulty;
        this.knockbackResistance = knockbackResistance;
        this.hardmodeKnockbackResistance = hardmodeKnockbackResistance;
        this.postBossesHardmodeKnockbackResistance = postBossesHardmodeKnockbackResistance;
        this.preHardmodeCoins = preHardmodeCoins;
        this.hardmodeCoins = hardmodeCoins;
        this.postBossesHardmodeCoins = postBossesHardmodeCoins;
        this.dropMinimum = dropMinimum;
        this.dropMaximum = dropMaximum;
        this.forestDay = forestDay;
        this.underground = underground;
    }

    public String id() {
        return id;
    }

    /**
     * The switch expression over the enum has no default, so adding a Stage constant without a
     * case here fails to compile.
     */
    public Stats stats(WorldProgressionData.Stage stage) {
        return switch (stage) {
            case PRE_HARDMODE -> preHardmode;
            case HARDMODE -> hardmode;
            case POST_BOSSES_HARDMODE -> postBossesHardmode;
        };
    }

    public Stats stats(WorldProgressionData.Stage stage, Difficulty difficulty) {
        // Every difficulty except HARD falls back to the plain lookup; pre-hardmode has no hard
        // variant, so both paths return preHardmode for that stage.
        if (difficulty != Difficulty.HARD) {
            return stats(stage);
        }
        return switch (stage) {
            case PRE_HARDMODE -> preHardmode;
            case HARDMODE -> hardmodeOnHardDifficulty;
            case POST_BOSSES_HARDMODE -> postBossesHardmodeOnHardDifficulty;
        };
    }

    public String textureId() {
        // JUNGLE borrows the green slime's texture id; every other constant uses its own id.
        return this == JUNGLE ? GREEN.id : id;
    }

    public long coins(WorldProgressionData.Stage stage) {
        return switch (stage) {
            case PRE_HARDMODE -> preHardmodeCoins;
            case HARDMODE -> hardmodeCoins;
            case POST_BOSSES_HARDMODE -> postBossesHardmodeCoins;
        };
    }

    /**
     * The no-argument form returns the pre-hardmode value, which for JUNGLE and LAVA is 0 even
     * though their later stages resist knockback.
     */
    public double knockbackResistance() {
        return knockbackResistance;
    }

    public double knockbackResistance(WorldProgressionData.Stage stage) {
        return switch (stage) {
            case PRE_HARDMODE -> knockbackResistance;
            case HARDMODE -> hardmodeKnockbackResistance;
            case POST_BOSSES_HARDMODE -> postBossesHardmodeKnockbackResistance;
        };
    }

    public int dropMinimum() {
        return dropMinimum;
    }

    public int dropMaximum() {
        return dropMaximum;
    }

    public boolean forestDay() {
        return forestDay;
    }

    public boolean underground() {
        return underground;
    }

    public static Optional<SlimeProfile> byId(String id) {
        // Only the exact lowercase "celestemod:" prefix is stripped, while the remaining id is
        // compared case-insensitively; a null id throws NullPointerException from startsWith.
        String normalized = id.startsWith("celestemod:") ? id.substring("celestemod:".length()) : id;
        for (SlimeProfile profile : values()) {
            if (profile.id.equalsIgnoreCase(normalized)) {
                return Optional.of(profile);
            }
        }
        return Optional.empty();
    }
}
