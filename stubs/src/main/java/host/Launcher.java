// Host stand-in (not served by a registry): does what NeoForge does when it loads the mod, then runs an integrated server with one player.
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.library.JeiHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.impl.WailaClientRegistration;

/**
 * The host: loads the mod named by META-INF/neoforge.mods.toml the way NeoForge does, starts an
 * integrated server with an overworld, a nether and an end, logs one player in (with its client
 * side) and ticks the game. The mixins are applied by {@link MixinAgent}, which the JVM must be
 * started with.
 */
public final class Launcher {
    private static Launcher instance;

    public final IEventBus modBus;
    public final ModContainer container;
    public final IntegratedServer server;
    public final ServerPlayer player;
    public final LocalPlayer localPlayer;
    public final ClientLevel clientLevel;
    public final JeiHost jei = new JeiHost();
    public final WailaClientRegistration jade = new WailaClientRegistration();

    /** Starts the game once per JVM, in the run folder given (configs go to its config folder). */
    public static synchronized Launcher start(Path runDir) {
        // A later call with another folder returns the first instance, so runDir is then ignored.
        if (instance == null) {
            instance = new Launcher(runDir);
        }
        return instance;
    }

    private Launcher(Path runDir) {
        try {
            FMLPaths.loadAbsolutePaths(runDir);
            Files.createDirectories(FMLPaths.CONFIGDIR.get());
            // The dist is fixed to CLIENT, with client and integrated server running in one
            // process.
            FMLEnvironment.dist = net.neoforged.api.distmarker.Dist.CLIENT;
            Config toml = readModsToml();
            Config mod = toml.<List<Config>>get("mods").getFirst();
            String modId = mod.get("modId");
            List<ClassEntry> classes = scanClasses();

            modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            container = new ModContainer(modId, mod.getOrElse("displayName", modId), mod.getOrElse("version", "1.0.0"), modBus);
            ModList.get().addContainer(container);
            constructMod(classes, modId);
            subscribeEventBusSubscribers(classes, modId);

            postRegistries();
            ModifyDefaultComponentsEvent components = modBus.post(new ModifyDefaultComponentsEvent());
            for (ModifyDefaultComponentsEvent.Modification modification : components.getModifications()) {
                for (net.minecraft.world.item.Item item : BuiltInRegistries.ITEM) {
                    if (modification.predicate().test(item)) {
                        net.minecraft.core.component.DataComponentPatch.Builder patch = net.minecraft.core.component.DataComponentPatch.builder();
                        modification.patch().accept(patch);
                        item.modifyDefaultComponentsFrom(patch.build());
                    }
                }
            }
            Map<EntityType<? extends LivingEntity>, AttributeSupplier> created = new LinkedHashMap<>();
            modBus.post(new EntityAttributeCreationEvent(created));
            created.forEach(DefaultAttributes::put);
            Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> modified = new LinkedHashMap<>();
            DefaultAttributes.getAll().forEach((type, supplier) -> modified.put(type, new AttributeSupplier.Builder(supplier)));
            modBus.post(new EntityAttributeModificationEvent(modified));
            modified.forEach((type, builder) -> DefaultAttributes.put(type, builder.build()));
            net.minecraft.world.entity.SpawnPlacements.registerAll(modBus.post(new RegisterSpawnPlacementsEvent()).getPlacements());
            modBus.post(new RegisterCapabilitiesEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
            for (ModConfig config : container.getConfigs()) {
                if (config.getType() != ModConfig.Type.SERVER) {
                    ConfigTracker.loadConfig(config, FMLPaths.CONFIGDIR.get());
                }
            }
            runSetup(new FMLCommonSetupEvent());
            postClientRegistration();
            runSetup(new FMLClientSetupEvent());
            runSetup(new FMLLoadCompleteEvent());

            server = new IntegratedServer(runDir.resolve("world"));
            // The server's registries: the built-in ones and the data-driven damage types read from data/.
            List<Registry<?>> serverRegistries = new ArrayList<>();
            BuiltInRegistries.REGISTRY.forEach(serverRegistries::add);
            // Only damage types and painting variants are read from data; a real server also loads
            // other data-driven registries, such as biomes and dimension types, from its data
            // packs.
            serverRegistries.add(net.minecraft.resources.RegistryDataLoader.load(Registries.DAMAGE_TYPE,
                    net.minecraft.world.damagesource.DamageType.DIRECT_CODEC, server.registryAccess()));
            serverRegistries.add(net.minecraft.resources.RegistryDataLoader.load(Registries.PAINTING_VARIANT,
                    net.minecraft.world.entity.decoration.PaintingVariant.DIRECT_CODEC, server.registryAccess()));
            server.setRegistryAccess(new net.minecraft.core.RegistryAccess.ImmutableRegistryAccess(serverRegistries));
            ServerLifecycleHooks.setCurrentServer(server);
            LevelData levelData = new LevelData();
            for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
                server.addLevel(new ServerLevel(server, dimension, levelData));
            }
            Minecraft minecraft = Minecraft.getInstance();
            minecraft.setSingleplayerServer(server);
            for (ModConfig config : container.getConfigs()) {
                // Server configs are read from the shared config folder once the levels exist,
                // whereas NeoForge reads them from the world's serverconfig folder when the server
                // starts.
                if (config.getType() == ModConfig.Type.SERVER) {
                    ConfigTracker.loadConfig(config, FMLPaths.CONFIGDIR.get());
                }
            }
            NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
            NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
            NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));

            ClientPacketListener connection = new ClientPacketListener();
            minecraft.setConnection(connection);
            PacketDistributor.setRouter(new Router());
            ServerPlayer.menuListener = new ServerPlayer.MenuListener() {
                @Override
                public void opened(ServerPlayer opener, AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData) {
                    openOnClient(opener, menu, title, extraData);
                }

                @Override
                public void closed(ServerPlayer closer) {
                    if (closer == player) {
                        localPlayer.containerMenu = localPlayer.inventoryMenu;
                        Minecraft.getInstance().setScreen(null);
                    }
                }
            };
            connection.setPayloadSink(payload -> PacketDistributor.sendToServer(payload));
            clientLevel = new ClientLevel(connection, Level.OVERWORLD, new LevelData());
            minecraft.level = clientLevel;
            // The UUID comes from the name alone, not from "OfflinePlayer:" plus the name as
            // vanilla's offline UUIDs do, so it differs from the offline UUID for the same name.
            UUID uuid = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8));
            BlockPos spawn = server.overworld().getSharedSpawnPos();
            localPlayer = new LocalPlayer(minecraft, clientLevel, spawn, uuid, "Player");
            minecraft.player = localPlayer;
            clientLevel.addFreshEntity(localPlayer);
            player = new ServerPlayer(server, server.overworld(), uuid, "Player");
            // The login packet gives the client player the server player's entity id.
            localPlayer.setId(player.getId());
            player.setPos(spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D);
            // The login connection: the mod sends to a player only while it has one.
            player.connection = new net.minecraft.server.network.ServerGamePacketListenerImpl(server, player);
            server.getPlayerList().placeNewPlayer(player);
            server.overworld().addNewPlayer(player);
            // A menu button click goes to the server's open menu, as ServerGamePacketListenerImpl does.
            minecraft.gameMode = new net.minecraft.client.multiplayer.MultiPlayerGameMode();
            minecraft.gameMode.setContainerButtonSink((containerId, buttonId) -> {
                if (player.containerMenu.containerId == containerId && !player.isSpectator()
                        && player.containerMenu.stillValid(player) && player.containerMenu.clickMenuButton(player, buttonId)) {
                    player.containerMenu.broadcastChanges();
                }
            });
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));

            loadPlugins(classes);
        } catch (IOException e) {
            throw new IllegalStateException("The host could not start the mod", e);
        }
    }

    /** One game tick: the server with its levels (which tick their entities), then the client. */
    public void tick() {
        // hasTime always answers true, whereas a real server's supplier turns false once the
        // tick's time budget is spent.
        BooleanSupplier hasTime = () -> true;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTime, server));
        server.tickServer();
        for (ServerLevel level : server.getAllLevels()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTime, level));
            level.tick(hasTime);
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTime, level));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTime, server));
        // Client and server tick one after the other on the calling thread, not on separate
        // threads as in the game.
        Minecraft.getInstance().tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Runs a command as the logged-in player at permission level 4 and returns what it sent back. */
    public List<Component> runCommand(String command) {
        // The level is fixed at 4 whatever the player's operator status, where a real player's
        // command source uses that player's own permission level.
        CommandSourceStack source = new CommandSourceStack(player, player.position(), player.serverLevel(), 4, server);
        server.getCommands().performPrefixedCommand(source, command);
        return List.copyOf(source.getMessages());
    }


    // ---- loading ----

    private record ClassEntry(String name, List<String> annotations, Map<String, Object> values) {
    }

    private static Config readModsToml() throws IOException {
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream("META-INF/neoforge.mods.toml")) {
            if (in == null) {
                throw new IOException("No META-INF/neoforge.mods.toml on the class path");
            }
            return new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    /** Reads the annotations of every class in the mod's class path entry, without loading any of them. */
    private static List<ClassEntry> scanClasses() throws IOException {
        URI uri;
        try {
            uri = Launcher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
        List<ClassEntry> entries = new ArrayList<>();
        FileSystem jar = null;
        Path root;
        if ("jar".equals(uri.getScheme())) {
            jar = FileSystems.newFileSystem(uri, Map.of());
            root = jar.getPath("/");
        } else {
            root = Path.of(uri).getParent().getParent();
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                entries.add(readAnnotations(Files.readAllBytes(file)));
            }
        } finally {
            if (jar != null) {
                jar.close();
            }
        }
        return entries;
    }

    private static ClassEntry readAnnotations(byte[] bytes) {
        List<String> annotations = new ArrayList<>();
        Map<String, Object> values = new HashMap<>();
        String[] name = new String[1];
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visit(int version, int access, String className, String signature, String superName, String[] interfaces) {
                name[0] = className.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                String annotation = Type.getType(descriptor).getClassName();
                annotations.add(annotation);
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String key, Object value) {
                        values.put(annotation + "." + key, value);
                    }

                    @Override
                    public void visitEnum(String key, String enumDescriptor, String value) {
                        values.put(annotation + "." + key, value);
                    }

                    @Override
                    public AnnotationVisitor visitArray(String key) {
                        List<Object> list = new ArrayList<>();
                        values.put(annotation + "." + key, list);
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String k, String d, String value) {
                                list.add(value);
                            }

                            @Override
                            public void visit(String k, Object value) {
                                list.add(value);
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return new ClassEntry(name[0], annotations, values);
    }

    private void constructMod(List<ClassEntry> classes, String modId) {
        for (ClassEntry entry : classes) {
            if (entry.annotations().contains("net.neoforged.fml.common.Mod") && modId.equals(entry.values().get("net.neoforged.fml.common.Mod.value"))) {
                try {
                    // Only a public constructor taking exactly (IEventBus, ModContainer) is used,
                    // and only the first matching @Mod class is built. NeoForge also accepts other
                    // parameter sets, such as none or one that includes Dist.
                    Constructor<?> constructor = Class.forName(entry.name()).getConstructor(IEventBus.class, ModContainer.class);
                    constructor.newInstance(modBus, container);
                    return;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not construct " + entry.name(), e);
                }
            }
        }
        throw new IllegalStateException("No @Mod class for " + modId);
    }

    /** Registers each @EventBusSubscriber class on the bus its annotation names (the game bus by default). */
    private void subscribeEventBusSubscribers(List<ClassEntry> classes, String modId) {
        String annotation = "net.neoforged.fml.common.EventBusSubscriber";
        for (ClassEntry entry : classes) {
            if (!entry.annotations().contains(annotation)) {
                continue;
            }
            Object owner = entry.values().getOrDefault(annotation + ".modid", modId);
            @SuppressWarnings("unchecked")
            List<Object> sides = (List<Object>) entry.values().getOrDefault(annotation + ".value", List.of("CLIENT", "DEDICATED_SERVER"));
            if (!modId.equals(owner) || !sides.contains(FMLEnvironment.dist.name())) {
                continue;
            }
            boolean modBusSubscriber = "MOD".equals(entry.values().get(annotation + ".bus"));
            try {
                (modBusSubscriber ? modBus : NeoForge.EVENT_BUS).register(Class.forName(entry.name()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            } catch (IllegalArgumentException noHandlers) {
                // A class with no static @SubscribeEvent methods has nothing to subscribe.
            }
        }
    }

    /** Posts RegisterEvent for every registry: blocks first, then items, then the others. */
    private void postRegistries() {
        List<Registry<?>> registries = new ArrayList<>();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            registries.add(registry);
        }
        // NeoForge's own registries sit in the root registry too.
        registries.add(net.neoforged.neoforge.registries.NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS);
        registries.sort((a, b) -> Integer.compare(order(a), order(b)));
        for (Registry<?> registry : registries) {
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
    }

    private static int order(Registry<?> registry) {
        if (registry.key().equals(Registries.BLOCK)) return 0;
        if (registry.key().equals(Registries.ITEM)) return 1;
        return 2;
    }

    private void runSetup(ParallelDispatchEvent event) {
        // Listeners run one after another on this thread, and the enqueued work runs right after
        // the post, rather than being dispatched in parallel across mods.
        modBus.post(event);
        event.runEnqueuedWork();
    }

    private void postClientRegistration() {
        Minecraft minecraft = Minecraft.getInstance();
        modBus.post(new RegisterKeyMappingsEvent(minecraft.options));
        modBus.post(new RegisterGuiLayersEvent(minecraft.gui.getLayerManager().getLayers()));
        modBus.post(new RegisterParticleProvidersEvent(minecraft.particleEngine));
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterClientTooltipComponentFactoriesEvent(ClientHooks.TOOLTIP_FACTORIES));
        modBus.post(new RegisterColorHandlersEvent.Item(minecraft.getItemColors()));
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        dispatcher.createRenderers();
        modBus.post(new EntityRenderersEvent.AddLayers(dispatcher.getRenderers(), dispatcher.getSkinMap(), dispatcher.createContext()));
    }

    private void loadPlugins(List<ClassEntry> classes) {
        List<IModPlugin> jeiPlugins = new ArrayList<>();
        List<IWailaPlugin> jadePlugins = new ArrayList<>();
        for (ClassEntry entry : classes) {
            try {
                if (entry.annotations().contains("mezz.jei.api.JeiPlugin")) {
                    jeiPlugins.add((IModPlugin) Class.forName(entry.name()).getConstructor().newInstance());
                }
                if (entry.annotations().contains("snownee.jade.api.WailaPlugin")) {
                    jadePlugins.add((IWailaPlugin) Class.forName(entry.name()).getConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not create plugin " + entry.name(), e);
            }
        }
        jei.loadPlugins(jeiPlugins);
        jade.loadPlugins(jadePlugins);
    }


    // ---- network ----

    /**
     * Single player: a payload is encoded with its stream codec, decoded again and handed to the
     * other side's handler, with that side's player in the context.
     */
    private final class Router implements PacketDistributor.Router {
        @Override
        public void toServer(CustomPacketPayload payload) {
            deliver(payload, player);
        }

        @Override
        public void toPlayer(ServerPlayer target, CustomPacketPayload payload) {
            if (target == player) {
                deliver(payload, localPlayer);
            }
        }

        @Override
        public void toPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
            // Any entity in the player's level counts, with no tracking range, where NeoForge
            // sends only to players actually tracking the entity.
            if (entity.level() == player.level()) {
                deliver(payload, localPlayer);
            }
        }

        @Override
        public void toPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius,
                                  CustomPacketPayload payload) {
            if (excluded != player && player.level() == level && player.distanceToSqr(new Vec3(x, y, z)) <= radius * radius) {
                deliver(payload, localPlayer);
            }
        }
    }

    /**
     * What the open-screen packet does in single player: the client builds its own menu from the
     * menu type and the extra data the server wrote, and opens the screen registered for it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void openOnClient(ServerPlayer opener, AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData) {
        MenuType type = menu.getType();
        if (opener != player || type == null) {
            return;
        }
        AbstractContainerMenu clientMenu = type.create(menu.containerId, localPlayer.getInventory(),
                extraData == null ? null : new RegistryFriendlyByteBuf(extraData.copy(), server.registryAccess()));
        localPlayer.containerMenu = clientMenu;
        Screen screen = MenuScreens.create(type, clientMenu, localPlayer.getInventory(), title);
        if (screen != null) {
            Minecraft.getInstance().setScreen(screen);
        }
        // The server menu's contents follow, and again each time it broadcasts: copies of its stacks.
        menu.setSynchronizer((serverMenu, items, carried) -> {
            if (localPlayer.containerMenu == clientMenu) {
                for (int i = 0; i < items.size(); i++) {
                    // The state id is always 0 here, where the real content packet carries the
                    // server menu's state id.
                    clientMenu.setItem(i, 0, items.get(i).copy());
                }
                clientMenu.setCarried(carried.copy());
            }
        });
        menu.broadcastChanges();
    }

    @SuppressWarnings("unchecked")
    private <T extends CustomPacketPayload> void deliver(T payload, Player receiver) {
        PayloadRegistrar.Registration<T> registration = PayloadRegistrar.registration((CustomPacketPayload.Type<T>) payload.type());
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        registration.codec().encode(buffer, payload);
        T decoded = registration.codec().decode(buffer);
        registration.handler().handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }

}
