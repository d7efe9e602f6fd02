// Stand-in for Minecraft's ServerPlayer (not served by a registry): only what celestemod uses.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private final ServerRecipeBook recipeBook = new ServerRecipeBook();
    private PlayerAdvancements advancements;
    private int containerCounter;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, level.getSharedSpawnPos(), 0.0F, uuid, name);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    /** Moves the player, to another dimension too (leaving the old level, joining the new one, PlayerChangedDimensionEvent). */
    public void teleportTo(ServerLevel newLevel, double x, double y, double z, float yRot, float xRot) {
        ServerLevel old = serverLevel();
        setYRot(yRot);
        setXRot(xRot);
        if (newLevel == old) {
            teleportTo(x, y, z);
            return;
        }
        old.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
        setLevel(newLevel);
        setPos(x, y, z);
        newLevel.addDuringTeleport(this);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent(this, old.dimension(), newLevel.dimension()));
    }

    /** The server sends the open menu's contents to the client each tick. */
    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public PlayerAdvancements getAdvancements() {
        if (advancements == null) {
            advancements = server.getPlayerList().getPlayerAdvancements(this);
        }
        return advancements;
    }

    public ServerRecipeBook getRecipeBook() {
        return recipeBook;
    }

    public int awardRecipes(Collection<RecipeHolder<?>> recipes) {
        return recipeBook.addRecipes(recipes, this);
    }

    public int resetRecipes(Collection<RecipeHolder<?>> recipes) {
        return recipeBook.removeRecipes(recipes, this);
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    public void disconnect() {
        this.disconnected = true;
    }

    /** Told of each menu the server opens, so the host can open it on the client; null when none listens. */
    public static MenuListener menuListener;

    public interface MenuListener {
        void opened(ServerPlayer player, AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData);

        void closed(ServerPlayer player);
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, (RegistryFriendlyByteBuf) null);
    }

    private OptionalInt openMenu(MenuProvider provider, RegistryFriendlyByteBuf extraData) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        if (menuListener != null) {
            menuListener.opened(this, menu, provider.getDisplayName(), extraData);
        }
        return OptionalInt.of(containerCounter);
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        extraDataWriter.accept(extraData);
        return openMenu(provider, extraData);
    }

    @Override
    public void closeContainer() {
        if (containerMenu != inventoryMenu) {
            containerMenu.removed(this);
        }
        super.closeContainer();
        if (menuListener != null) {
            menuListener.closed(this);
        }
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** Single player: the player with the login connection gets it on its client at once. */
    public void sendSystemMessage(Component message, boolean overlay) {
        // The game instead sends the message as a system chat packet over this player's own
        // connection.
        if (connection != null && net.minecraft.client.Minecraft.getInstance().player != null) {
            net.minecraft.client.Minecraft.getInstance().player.displayClientMessage(message, overlay);
        }
    }
}
