// Stand-in for Minecraft's CommandSourceStack (not served by a registry): only what celestemod uses.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final Entity entity;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;
    private final List<Component> messages = Collections.synchronizedList(new ArrayList<>());
    private final List<Component> failures = Collections.synchronizedList(new ArrayList<>());

    public CommandSourceStack(Entity entity, Vec3 worldPosition, ServerLevel level, int permissionLevel,
            MinecraftServer server) {
        this.entity = entity;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
    }

    public Entity getEntity() {
        return entity;
    }

    public Vec3 getPosition() {
        return worldPosition;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /**
     * allowLogging is ignored: the message is stored in messages and printed to standard output,
     * while Minecraft sends it to the source and, when logging is allowed, to operators.
     */
    public void sendSuccess(Supplier<Component> messageSupplier, boolean allowLogging) {
        Component message = messageSupplier.get();
        messages.add(message);
        System.out.println(message.getString());
    }

    public void sendFailure(Component message) {
        messages.add(message);
        failures.add(message);
        System.out.println(message.getString());
    }

    public List<Component> getMessages() {
        return messages;
    }

    public List<Component> getFailures() {
        return failures;
    }
}
