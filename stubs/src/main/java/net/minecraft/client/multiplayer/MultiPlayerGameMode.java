// Stand-in for Minecraft's MultiPlayerGameMode (not served by a registry): the type of Minecraft.gameMode, only what celestemod uses.
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private GameType playerMode = GameType.SURVIVAL;
    private BiConsumer<Integer, Integer> containerButtonSink = (containerId, buttonId) -> { };

    public GameType getPlayerMode() {
        return playerMode;
    }

    public void setLocalMode(GameType mode) {
        this.playerMode = mode;
    }

    public void setContainerButtonSink(BiConsumer<Integer, Integer> sink) {
        this.containerButtonSink = sink;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        containerButtonSink.accept(containerId, buttonId);
    }
}
