// Stand-in for Minecraft's MinecraftServer (not served by a registry): only what celestemod uses.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ServerScoreboard scoreboard = new ServerScoreboard(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private RegistryAccess.Frozen registryAccess;
    private ReloadableServerRegistries.Holder reloadableRegistries;
    private final Queue<Runnable> pendingTasks = new ArrayDeque<>();
    private RecipeManager recipeManager;
    private Thread serverThread;
    private int tickCount;
    private boolean singleplayer = true;
    private boolean pvp = true;
    private boolean running = true;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        this.serverThread = Thread.currentThread();
        this.advancements.loadFromClasspath();
    }

    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public RegistryAccess.Frozen registryAccess() {
        if (registryAccess == null) {
            registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        }
        return registryAccess;
    }

    public void setRegistryAccess(RegistryAccess.Frozen registryAccess) {
        this.registryAccess = registryAccess;
        this.reloadableRegistries = null;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        if (reloadableRegistries == null) {
            reloadableRegistries = new ReloadableServerRegistries.Holder(registryAccess());
        }
        return reloadableRegistries;
    }

    public void setReloadableRegistries(ReloadableServerRegistries.Holder reloadableRegistries) {
        this.reloadableRegistries = reloadableRegistries;
    }

    public RecipeManager getRecipeManager() {
        if (recipeManager == null) {
            recipeManager = new RecipeManager(registryAccess());
            recipeManager.loadFromClasspath();
        }
        return recipeManager;
    }

    public void setRecipeManager(RecipeManager recipeManager) {
        this.recipeManager = recipeManager;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.getId()).normalize();
    }

    public int getTickCount() {
        return tickCount;
    }

    public boolean isSingleplayer() {
        return singleplayer;
    }

    public void setSingleplayer(boolean singleplayer) {
        this.singleplayer = singleplayer;
    }

    public boolean isPvpAllowed() {
        return pvp;
    }

    public void setPvpAllowed(boolean pvp) {
        this.pvp = pvp;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The argument is ignored and only the running flag is cleared; Minecraft's halt also stops
     * the server thread and, when asked, waits for it.
     */
    public void halt(boolean waitForServer) {
        running = false;
    }

    public Thread getRunningThread() {
        return serverThread;
    }

    public void setRunningThread(Thread thread) {
        this.serverThread = thread;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    public void execute(Runnable task) {
        if (isSameThread()) {
            task.run();
            return;
        }
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    public void runAllTasks() {
        while (true) {
            Runnable task;
            synchronized (pendingTasks) {
                task = pendingTasks.poll();
            }
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    /**
     * Only counts the tick and drains queued tasks; Minecraft's tickServer takes a BooleanSupplier
     * and also ticks levels, players and connections.
     */
    public void tickServer() {
        tickCount++;
        runAllTasks();
    }
}
