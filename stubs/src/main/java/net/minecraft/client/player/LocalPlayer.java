// Stand-in for Minecraft's LocalPlayer (not served by a registry): only what celestemod uses.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    public Input input = new Input();

    public LocalPlayer(Minecraft minecraft, ClientLevel level, BlockPos pos, UUID uuid, String name) {
        super(level, pos, uuid, name);
        this.minecraft = minecraft;
    }

    @Override
    public void aiStep() {
        super.aiStep();
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        // Ignores actionBar; Minecraft shows those above the hotbar, not in chat.
        minecraft.gui.getMessages().add(message);
    }
}
