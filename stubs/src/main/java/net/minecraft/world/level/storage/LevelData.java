// Stand-in for Minecraft's LevelData (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;

/**
 * Minecraft's LevelData is an interface; this is a concrete class whose fields start at spawn 0,
 * 64, 0, normal difficulty and zero times.
 */
public class LevelData {
    private final GameRules gameRules = new GameRules();
    private BlockPos spawnPos = new BlockPos(0, 64, 0);
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;
    private int clearWeatherTime;
    private int rainTime;
    private int thunderTime;
    private Difficulty difficulty = Difficulty.NORMAL;

    public GameRules getGameRules() {
        return gameRules;
    }

    public BlockPos getSpawnPos() {
        return spawnPos;
    }

    /**
     * The angle is ignored and no spawn angle is kept, unlike Minecraft, which stores it.
     */
    public void setSpawn(BlockPos pos, float angle) {
        this.spawnPos = pos.immutable();
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public boolean isRaining() {
        return raining;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public int getClearWeatherTime() {
        return clearWeatherTime;
    }

    public void setClearWeatherTime(int clearWeatherTime) {
        this.clearWeatherTime = clearWeatherTime;
    }

    public int getRainTime() {
        return rainTime;
    }

    public void setRainTime(int rainTime) {
        this.rainTime = rainTime;
    }

    public int getThunderTime() {
        return thunderTime;
    }

    public void setThunderTime(int thunderTime) {
        this.thunderTime = thunderTime;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

}
