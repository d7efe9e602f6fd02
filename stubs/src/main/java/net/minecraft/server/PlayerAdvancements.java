// Stand-in for Minecraft's PlayerAdvancements (not served by a registry): only what celestemod uses.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerAdvancementManager manager;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();
    private ServerPlayer player;

    public PlayerAdvancements(ServerAdvancementManager manager, ServerPlayer player) {
        this.manager = manager;
        this.player = player;
    }

    public void setPlayer(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, holder -> {
            AdvancementProgress started = new AdvancementProgress();
            started.update(holder.value().requirements());
            return started;
        });
    }

    /**
     * Only marks the criterion, whereas Minecraft's award also grants the rewards and may announce
     * the completed advancement in chat.
     */
    public boolean award(AdvancementHolder advancement, String criterionKey) {
        return getOrStartProgress(advancement).grantProgress(criterionKey);
    }

    public boolean revoke(AdvancementHolder advancement, String criterionKey) {
        return getOrStartProgress(advancement).revokeProgress(criterionKey);
    }
}
