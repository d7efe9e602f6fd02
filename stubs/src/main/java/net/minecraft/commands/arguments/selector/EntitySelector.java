// Stand-in for Minecraft's EntitySelector (not served by a registry): only what celestemod uses.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String text;

    public EntitySelector(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * No permission check: Minecraft rejects '@' selectors from sources below permission level 2,
     * while here any source may use them.
     */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> online = new ArrayList<>(source.getServer().getPlayerList().getPlayers());
        switch (text) {
            case "@s":
                return source.getEntity() instanceof ServerPlayer self ? List.of(self) : List.of();
            case "@a":
            case "@e":
                return online;
            case "@p":
                return online.stream()
                        .min(Comparator.comparingDouble(player -> player.distanceToSqr(source.getPosition())))
                        .map(List::of).orElse(List.of());
            case "@r":
                return online.isEmpty() ? List.of() : List.of(online.get(ThreadLocalRandom.current().nextInt(online.size())));
            default:
                ServerPlayer named = source.getServer().getPlayerList().getPlayerByName(text);
                return named == null ? List.of() : List.of(named);
        }
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = findPlayers(source);
        if (players.size() != 1) {
            throw new CommandSyntaxException("No player was found");
        }
        return players.get(0);
    }
}
