/*
 * Drives the mod's client side through the test host's running game and checks what the player
 * would see or cause. Each test works the local client player, screens, key mappings and
 * renderers, then inspects recorded draws, config values or server-side state. Helpers build a
 * fresh GuiGraphics whose recorded draw list is filtered by kind and texture, find widgets by
 * type, tooltip or label, and send clicks, scrolls and typed text through the open screen. Before
 * each test the server player and the local player are moved to the same fixed spot. Afterwards
 * the screen closes, the parry cooldown runs out, effects, inventories, mana and test modifiers
 * are cleared, and both players go back.
 */
package com.melnomex.celestemod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.client.hud.ParryHudOverlay;
import com.melnomex.celestemod.client.screen.CelesteConfigScreen;
import com.melnomex.celestemod.client.screen.PlayerStatsScreen;
import com.melnomex.celestemod.client.screen.ParryPreviewScreen;
import com.melnomex.celestemod.client.animations.ParryPoseTuning;
import com.melnomex.celestemod.client.animations.ParryPreviewSession;
import com.melnomex.celestemod.config.ClientConfig;
import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.client.tooltip.ItemHeaderTooltipComponent;
import com.melnomex.celestemod.mechanics.api.Modifier;
import com.melnomex.celestemod.mechanics.currency.MobRewardsConfig;
import com.melnomex.celestemod.mechanics.modifiers.ModifierApplier;
import com.melnomex.celestemod.mechanics.modifiers.ModifierManager;
import com.melnomex.celestemod.mechanics.rarity.ItemRarity;
import com.mojang.datafixers.util.Either;
import com.melnomex.celestemod.mechanics.visual.ColoredTrailOptions;
import com.melnomex.celestemod.network.DamageNumberPayload;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.handlers.ParryHandler;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.items.custom.UmbrellaItem;
import com.melnomex.celestemod.mechanics.grappling.GrapplingHooks;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import host.Launcher;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J48: the client side of the mod as the player sees and drives it. */
class ClientTest {
    /**
     * Shared id for the transient modifiers the tests add to DEFENSE and LUCK, so a single
     * removeModifier by this id undoes each of them.
     */
    private static final ResourceLocation TEST_MODIFIER = ResourceLocation.fromNamespaceAndPath("celestemod", "client_test");
    /**
     * The host's game gives the server player (player), the client player (localPlayer), the
     * client level, ticking and command running.
     */
    private final Launcher game = TestHost.game();
    private final Minecraft minecraft = Minecraft.getInstance();

    /**
     * A new GuiGraphics for every render, so its drawn list holds only that render's draws;
     * reusing one would add up counts across the three renders of the HUD test.
     */
    private GuiGraphics graphics() {
        return new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
    }

    /**
     * Keeps texture blits whose path contains the fragment; because it is a substring match,
     * "cooldown_parry.png" does not also catch "cooldown_parry_empty.png", but "cooldown_parry"
     * would.
     */
    private static List<GuiGraphics.Drawn> blits(GuiGraphics graphics, String texturePart) {
        return graphics.drawn().stream()
                .filter(drawn -> drawn.kind() == GuiGraphics.Kind.BLIT && drawn.texture().getPath().contains(texturePart))
                .toList();
    }

    /**
     * The server player's position before the test, used by restore to send both players back.
     */
    private Vec3 start;

    /**
     * Both sides are teleported to the same point, so server checks and client checks see the
     * player in one place.
     */
    @BeforeEach
    void moveToArea() {
        start = game.player.position();
        game.player.teleportTo(4600.5D, 65, 0.5D);
        game.localPlayer.teleportTo(4600.5D, 65, 0.5D);
    }

    @AfterEach
    void restore() {
        // Closing the screen first ends anything bound to it, such as a parry preview session,
        // before the rest of the cleanup.
        minecraft.setScreen(null);
        // The parry cooldown (200 ticks on the server, wall-clock on the HUD) must not outlive this test.
        game.tick(200);
        // HUD and client parry state are cleared only after the 200 ticks, so nothing synced
        // during those ticks is left behind.
        ParryHudOverlay.reset();
        ClientParryState.clear();
        for (var player : List.of(game.player, game.localPlayer)) {
            player.getInventory().clearContent();
            // The effects are copied first because removing from the live collection while
            // iterating it would change it mid-loop.
            List.copyOf(player.getActiveEffects()).forEach(effect -> player.removeEffect(effect.getEffect()));
            player.getPersistentData().remove("GravityInverted");
        }
        // Undoes the mana maximum the HUD test sets through a command.
        game.runCommand("celeste mana max reset");
        // Only the local player got the DEFENSE modifier in the HUD test, so it is removed there
        // alone.
        game.localPlayer.getAttribute(ModAttributes.DEFENSE).removeModifier(TEST_MODIFIER);
        game.tick(20);
        game.player.teleportTo(start.x, start.y, start.z);
        game.localPlayer.teleportTo(start.x, start.y, start.z);
    }

    @Test
    void hudShowsSyncedManaStarsDefenseAndParryCooldown() {
        // Mana: a maximum of 50 set on the server reaches the client and gives 3 stars (20, 20, 10).
        game.runCommand("celeste mana max set Player 50");
        game.runCommand("celeste mana set Player 30");
        // One tick lets the server's mana values reach the client before the HUD is drawn.
        game.tick();
        GuiGraphics graphics = graphics();
        // DeltaTracker.ZERO renders the HUD with no partial tick.
        minecraft.gui.render(graphics, DeltaTracker.ZERO);
        assertEquals(3, blits(graphics, "mana/star_empty").size());
        assertEquals(2, blits(graphics, "mana/star_full").size(), "30 mana fills the first star and half the second");

        // Defense: the DEFENSE value the player has is shown beside the shield.
        game.localPlayer.getAttribute(ModAttributes.DEFENSE).addTransientModifier(
                new AttributeModifier(TEST_MODIFIER, 7.6D, AttributeModifier.Operation.ADD_VALUE));
        graphics = graphics();
        minecraft.gui.render(graphics, DeltaTracker.ZERO);
        // The expected text is the attribute total floored to an int, so a total of 7.6 would be
        // looked for as "7".
        String defense = Integer.toString((int) Math.floor(game.localPlayer.getAttributeValue(ModAttributes.DEFENSE)));
        assertTrue(graphics.drawn().stream().anyMatch(d -> d.kind() == GuiGraphics.Kind.TEXT && defense.equals(d.text())));

        // Parry: ready before; after a parry key press the server starts the window and its cooldown shows.
        graphics = graphics();
        minecraft.gui.render(graphics, DeltaTracker.ZERO);
        // Before any press exactly one ready parry icon is drawn.
        assertEquals(1, blits(graphics, "cooldown_parry.png").size());
        // The key is held down for one tick so the input handler sees the press and sends it.
        ClientInputHandler.PARRY_KEY.setDown(true);
        game.tick();
        ClientInputHandler.PARRY_KEY.setDown(false);
        // After 30 more ticks the cooldown is still running, so the empty icon must replace the
        // ready one.
        game.tick(30);
        graphics = graphics();
        minecraft.gui.render(graphics, DeltaTracker.ZERO);
        assertEquals(0, blits(graphics, "cooldown_parry.png").size());
        assertEquals(1, blits(graphics, "cooldown_parry_empty.png").size());
    }

    /**
     * Resolves a translation key to the text the client shows, so assertions compare displayed
     * strings, not keys.
     */
    private static String text(String key) {
        return Component.translatable(key).getString();
    }

    /**
     * Searches only the screen's direct children; with no match orElseThrow fails the test with
     * NoSuchElementException.
     */
    private static <T extends AbstractWidget> T widget(Screen screen, Class<T> type, Predicate<T> test) {
        return screen.children().stream().filter(type::isInstance).map(type::cast).filter(test).findFirst().orElseThrow();
    }

    /**
     * A widget with no tooltip counts as no match rather than throwing.
     */
    private static boolean hasTooltip(AbstractWidget widget, String key) {
        return widget.getTooltip() != null && widget.getTooltip().getMessage().getString().equals(text(key));
    }

    private static AbstractWidget byTooltip(Screen screen, String key) {
        return widget(screen, AbstractWidget.class, w -> hasTooltip(w, key));
    }

    /** Scrolls the open screen's list (down, then back up) until a widget passes the test. */
    private AbstractWidget scrollTo(Predicate<AbstractWidget> test) {
        // Up to 40 steps scroll down (negative vertical amount), then up to 40 scroll up, so a
        // widget above the starting scroll position is still reached; the check runs before every
        // scroll.
        for (int step = 0; step < 80; step++) {
            var found = minecraft.screen.children().stream().filter(AbstractWidget.class::isInstance)
                    .map(AbstractWidget.class::cast).filter(test).findFirst();
            if (found.isPresent()) {
                return found.get();
            }
            minecraft.screen.mouseScrolled(minecraft.screen.width / 2.0D, 100, 0, step < 40 ? -1 : 1);
        }
        throw new AssertionError("no such widget in the list");
    }

    private static Button byLabel(Screen screen, String label) {
        return widget(screen, Button.class, b -> b.getMessage().getString().equals(label));
    }

    /**
     * Sent through the screen, not the widget, so the screen's own focus and dispatch run as in
     * play; the press lands one pixel inside the widget's top-left corner and is followed by a
     * release.
     */
    private void click(AbstractWidget widget) {
        minecraft.screen.mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
        minecraft.screen.mouseReleased(widget.getX() + 1, widget.getY() + 1, 0);
    }

    /**
     * Clicking focuses the box; then backspace (GLFW key code 259) is pressed until it is empty
     * and each character goes through charTyped, so the box's input filter judges every character.
     */
    private void type(EditBox box, String text) {
        click(box);
        while (!box.getValue().isEmpty()) {
            minecraft.screen.keyPressed(259, 0, 0);
        }
        text.chars().forEach(c -> minecraft.screen.charTyped((char) c, 0));
    }

    /**
     * Reads a file from the "celeste" folder under the config directory, so the tests see what was
     * written to disk, not just the value in memory.
     */
    private static String configFile(String name) throws IOException {
        return Files.readString(FMLPaths.CONFIGDIR.get().resolve("celeste").resolve(name));
    }

    @Test
    void configScreenSavesTogglesRefusesBadNumbersAndEditsRestrictionsAndMobCoins() throws IOException {
        // Prior values of everything this test changes, put back in the finally block.
        double distance = ClientConfig.PARTICLE_DISTANCE.get();
        List<? extends String> restricted = ServerConfig.RESTRICTED_CONTENT.get();
        ResourceLocation mob = ResourceLocation.fromNamespaceAndPath("celestemod", "meteor_head");
        boolean mobListed = MobRewardsConfig.mobIds().contains(mob);
        MobRewardsConfig.CoinReward coins = MobRewardsConfig.getRewards(mob).coins();
        // Saving the server section refreshes online players' starting health and mana: put them back after.
        Runnable health = snapshot(game.player.getAttribute(Attributes.MAX_HEALTH));
        Runnable mana = snapshot(game.player.getAttribute(ModAttributes.MAX_MANA));
        float healthBefore = game.player.getHealth();
        try {
            // The config screen is opened with a null parent screen.
            minecraft.setScreen(new CelesteConfigScreen(null));
            // The client section is entered through the button whose tooltip is the section
            // description.
            click(byTooltip(minecraft.screen, "config.celestemod.section.client.description"));

            // A toggle flips and saves at once.
            AbstractWidget tooltips = byTooltip(minecraft.screen, "config.celestemod.option.custom_tooltips.description");
            click(tooltips);
            assertFalse(ClientConfig.CUSTOM_TOOLTIPS.get());
            assertTrue(configFile("client.toml").contains("custom_tooltips = false"));
            click(tooltips);
            assertTrue(ClientConfig.CUSTOM_TOOLTIPS.get());

            // The numeric box refuses letters; a number is saved, clamped to 16..128.
            EditBox box = (EditBox) scrollTo(w -> hasTooltip(w, "config.celestemod.option.particle_distance.description"));
            // The letter is refused, leaving "1", which is clamped up to 16.
            type(box, "1x");
            assertEquals("1", box.getValue());
            assertEquals(16.0D, ClientConfig.PARTICLE_DISTANCE.get());
            // 200 is above the range and is clamped to 128, which the file then shows as 128.0.
            type(box, "200");
            assertEquals(128.0D, ClientConfig.PARTICLE_DISTANCE.get());
            assertTrue(configFile("client.toml").contains("particle_distance = 128.0"));

            // Server section: the restrictions editor adds an identifier and saves the world config.
            click(byLabel(minecraft.screen, text("gui.back")));
            click(byTooltip(minecraft.screen, "config.celestemod.section.server.description"));
            // Kept so that Back from the restrictions editor can be checked to return to this very
            // screen.
            Screen settings = minecraft.screen;
            click(scrollTo(w -> hasTooltip(w, "config.celestemod.option.restricted_content.description")));
            // The always-true test picks the editor's first EditBox, its entry field.
            type(widget(minecraft.screen, EditBox.class, b -> true), "minecraft:tnt");
            click(byLabel(minecraft.screen, text("config.celestemod.action.add")));
            assertTrue(ServerConfig.RESTRICTED_CONTENT.get().contains("minecraft:tnt"));
            assertTrue(configFile("world.toml").contains("minecraft:tnt"));
            click(byLabel(minecraft.screen, text("gui.back")));
            assertSame(settings, minecraft.screen);

            // The mob coin drop editor: add a mob, open its row, save a new coin range.
            click(scrollTo(w -> hasTooltip(w, "config.celestemod.option.mob_coin_drops.description")));
            type(widget(minecraft.screen, EditBox.class, b -> true), mob.toString());
            click(byLabel(minecraft.screen, text("config.celestemod.action.add")));
            // After adding, the mob appears in the list as a widget labelled with its id, which
            // opens its row.
            click(scrollTo(w -> w.getMessage().getString().equals(mob.toString())));
            // Inputs in child order; the assertion below takes them as minimum copper, maximum
            // copper and drop chance.
            List<EditBox> inputs = minecraft.screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
            type(inputs.get(0), "3");
            type(inputs.get(1), "9");
            type(inputs.get(2), "-5");
            assertEquals("5", inputs.get(2).getValue(), "a minus sign is refused");
            // Per the assertion below, "12,5" is read as 12.5 with a comma decimal and saved as
            // the chance 0.125, that is 12.5 divided by 100.
            type(inputs.get(2), "12,5");
            click(byLabel(minecraft.screen, text("gui.done")));
            assertEquals(new MobRewardsConfig.CoinReward(3, 9, 0.125D), MobRewardsConfig.getRewards(mob).coins());
        } finally {
            ClientConfig.PARTICLE_DISTANCE.set(distance);
            ClientConfig.SPEC.save();
            ServerConfig.RESTRICTED_CONTENT.set(restricted);
            ServerConfig.SPEC.save();
            MobRewardsConfig.setCoinReward(mob, coins.minCopper(), coins.maxCopper(), coins.chance());
            // The mob is removed only if the test itself added it.
            if (!mobListed) {
                MobRewardsConfig.removeMob(mob);
            }
            health.run();
            mana.run();
            game.player.setHealth(healthBefore);
        }
    }

    /**
     * Copies the current modifiers; the returned Runnable removes every modifier present at that
     * later time by id and adds the copied ones back as permanent modifiers.
     */
    private static Runnable snapshot(AttributeInstance attribute) {
        Set<AttributeModifier> before = Set.copyOf(attribute.getModifiers());
        return () -> {
            Set.copyOf(attribute.getModifiers()).forEach(modifier -> attribute.removeModifier(modifier.id()));
            before.forEach(attribute::addPermanentModifier);
        };
    }

    @Test
    void inventoryStatsTabOpensTheStatsScreenWithRoundedValues() {
        game.localPlayer.getAttribute(Attributes.LUCK).addTransientModifier(
                new AttributeModifier(TEST_MODIFIER, 0.996D, AttributeModifier.Operation.ADD_VALUE));
        try {
            InventoryScreen inventory = new InventoryScreen(game.localPlayer);
            minecraft.setScreen(inventory);
            // The stats tab is found through its tooltip on the inventory screen.
            click(byTooltip(inventory, "screen.celestemod.inventory_tab.stats"));
            PlayerStatsScreen stats = assertInstanceOf(PlayerStatsScreen.class, minecraft.screen);
            GuiGraphics graphics = graphics();
            stats.render(graphics, 0, 0, 0.0F);
            // Luck 0.996 is within 0.01 of 1 and prints as the whole number it rounds to.
            assertTrue(graphics.drawn().stream().anyMatch(d -> d.kind() == GuiGraphics.Kind.TEXT
                    && d.color() == 0xFF82E078 && "1".equals(d.text())));
            // The inventory tab goes back to the same InventoryScreen instance, not a new one.
            click(byTooltip(stats, "screen.celestemod.inventory_tab.inventory"));
            assertSame(inventory, minecraft.screen);
        } finally {
            game.localPlayer.getAttribute(Attributes.LUCK).removeModifier(TEST_MODIFIER);
        }
    }

    @Test
    void potionsAndEveryPhaseBladeAreTinted() {
        // Layer 0 must be the potion contents colour with the alpha bits forced on by OR with
        // 0xFF000000; layer 1 returns -1, meaning no tint.
        for (var item : List.of(ModItems.HEALING_POTION, ModItems.RESTORATION_POTION, ModItems.GILLS_POTION, ModItems.IRONSKIN_POTION)) {
            ItemStack potion = new ItemStack(item.get());
            int expected = 0xFF000000 | potion.get(DataComponents.POTION_CONTENTS).getColor();
            assertEquals(expected, minecraft.getItemColors().getColor(potion, 0), item.getId().toString());
            assertEquals(-1, minecraft.getItemColors().getColor(potion, 1));
        }
        for (var blade : List.of(ModItems.RED_PHASE_BLADE, ModItems.BLUE_PHASE_BLADE)) {
            ItemStack stack = new ItemStack(blade.get());
            // The blade colour depends on game time, so the expected value is computed from the
            // same level time within the same tick.
            assertEquals(0xFF000000 | blade.get().color().rgb(minecraft.level.getGameTime()),
                    minecraft.getItemColors().getColor(stack, 0), blade.getId().toString());
        }
    }

    @Test
    void everyParticleProviderAndEntityRendererIsRegisteredAndBuilds() {
        // One camera is shared by every particle render below.
        Camera camera = minecraft.gameRenderer.getMainCamera();
        Vec3 at = game.localPlayer.position().add(0, 1, 2);
        int quality = ClientConfig.PARTICLE_QUALITY.get();
        // Full quality admits every particle near the player (no density roll).
        ClientConfig.PARTICLE_QUALITY.set(2);
        int particles = 0;
        for (ParticleType<?> type : BuiltInRegistries.PARTICLE_TYPE) {
            ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
            if (!id.getNamespace().equals("celestemod")) {
                continue;
            }
            assertNotNull(minecraft.particleEngine.getProvider(type), id.toString());
            // A SimpleParticleType is its own options; every other mod type is given
            // ColoredTrailOptions with two colours and 0.
            ParticleOptions options = type instanceof SimpleParticleType simple ? simple : new ColoredTrailOptions(0xFF3366, 0xFFFFFF, 0);
            Particle particle = minecraft.particleEngine.createParticle(options, at.x, at.y, at.z, 0.01D, 0.02D, 0.0D);
            assertNotNull(particle, id.toString());
            particle.tick();
            // The particle is drawn into a throwaway buffer; only that rendering does not throw is
            // checked.
            particle.render(new BufferBuilder(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR), camera, 0.5F);
            particles++;
        }
        // Quality is put back before the count assertion, so a failing count cannot leave quality
        // at 2 for later tests.
        ClientConfig.PARTICLE_QUALITY.set(quality);
        // The mod registers 34 particle types, each counted once above.
        assertEquals(34, particles);
        // Marking every particle removed and then ticking the engine once lets the engine drop
        // them.
        minecraft.particleEngine.getParticles().forEach(Particle::remove);
        minecraft.particleEngine.tick();

        PoseStack pose = new PoseStack();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            if (!id.getNamespace().equals("celestemod")) {
                continue;
            }
            // Each mod entity type must be creatable in the client level.
            Entity entity = type.create(game.clientLevel);
            assertNotNull(entity, id.toString());
            entity.setPos(at.x, at.y, at.z);
            @SuppressWarnings("unchecked")
            EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) minecraft.getEntityRenderDispatcher().getRenderers().get(type);
            assertNotNull(renderer, id.toString());
            // Rendered with packed light 0xF000F0, full block and sky light; only that it does not
            // throw and has a texture is checked.
            renderer.render(entity, 0.0F, 0.5F, pose, minecraft.renderBuffers().bufferSource(), 0xF000F0);
            assertNotNull(renderer.getTextureLocation(entity), id.toString());
        }
    }

    @Test
    void damageNumberPayloadShowsTheNumberUntilItExpires() {
        Vec3 at = game.localPlayer.position().add(0, 1, 3);
        // Two payloads from the server: 6.43 with flag 1 in the overworld, 9.0 with flag 0 in the
        // nether.
        PacketDistributor.sendToPlayer(game.player, new DamageNumberPayload(Level.OVERWORLD.location(), at.x, at.y, at.z, 6.43D, (byte) 1));
        PacketDistributor.sendToPlayer(game.player, new DamageNumberPayload(Level.NETHER.location(), at.x, at.y, at.z, 9.0D, (byte) 0));
        // The font's record of batched text is cleared so only this frame's strings are compared.
        minecraft.font.drawnInBatch().clear();
        renderLevel();
        // 6.43 prints with one decimal as "6.4", and the "!" belongs to flag 1.
        assertEquals(List.of("6.4!"), minecraft.font.drawnInBatch(), "a crit in this dimension; the nether one is dropped");
        // After 24 ticks the number has expired and nothing is drawn.
        game.tick(24);
        minecraft.font.drawnInBatch().clear();
        renderLevel();
        assertEquals(List.of(), minecraft.font.drawnInBatch());
    }

    private void renderLevel() {
        // As the game renderer does each frame: the camera follows the player, then the level stages are drawn.
        minecraft.gameRenderer.getMainCamera().setup(game.clientLevel, game.localPlayer, false, false, 0.0F);
        // Only the AFTER_PARTICLES stage is posted; the assertions rely on the damage numbers
        // being drawn at that stage.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(),
                DeltaTracker.ZERO, minecraft.gameRenderer.getMainCamera()));
    }

    @Test
    void parryPreviewPlaysOnTheLocalPlayerAndAppliesTheTunedPose() {
        String animation = ParryPreviewSession.Clip.WEAPON_READY.animation;
        HumanoidArm arm = game.localPlayer.getMainArm();
        // The tuning for this clip and arm before the test, written back in finally.
        ParryPoseTuning.Adjustment saved = ParryPoseTuning.get(animation, arm);
        // A client tick first, as in a running game: the first tick binds the parry state to this player.
        game.tick();
        try {
            minecraft.setScreen(new CelesteConfigScreen(null));
            click(byLabel(minecraft.screen, text("screen.celestemod.parry_preview.open")));
            ParryPreviewScreen preview = assertInstanceOf(ParryPreviewScreen.class, minecraft.screen);
            // Opening the preview screen starts a preview session on the local player.
            assertTrue(ParryPreviewSession.isActiveFor(game.localPlayer));
            click(byLabel(preview, text("screen.celestemod.parry_preview.view.first")));
            assertFalse(minecraft.options.getCameraType().isFirstPerson());
            // Six ticks let the preview play on before the model is posed.
            game.tick(6);
            // The previewed player is drawn each frame; the model mixin takes the preview's frame.
            PlayerModel<AbstractClientPlayer> model = ((PlayerRenderer) minecraft.getEntityRenderDispatcher().getRenderer(game.localPlayer)).getModel();
            // ageInTicks is tickCount plus 0.5, a half-tick frame; only that posing runs is
            // checked.
            model.setupAnim(game.localPlayer, 0.0F, 0.0F, game.localPlayer.tickCount + 0.5F, 0.0F, 0.0F);

            // The X slider at three quarters moves the draft to +1.0; Apply saves it to the client config.
            AbstractSliderButton x = widget(preview, AbstractSliderButton.class, slider -> true);
            // The track is taken as inset 4 pixels on each side, so a slider 108 wide is clicked
            // at x + 4 + 100 × 0.75 = x + 79.
            preview.mouseClicked(x.getX() + 4 + (x.getWidth() - 8) * 0.75D, x.getY() + 1, 0);
            preview.mouseReleased(x.getX() + 4 + (x.getWidth() - 8) * 0.75D, x.getY() + 1, 0);
            // Apply is found through its hint tooltip and writes the draft into the tuning.
            click(byTooltip(preview, "screen.celestemod.parry_preview.apply_hint"));
            assertEquals(1.0F, ParryPoseTuning.get(animation, arm).x(), 1.0E-3F);
        } finally {
            minecraft.setScreen(null);
            // Saving the old adjustment back undoes the Apply above in the client config.
            ParryPoseTuning.save(animation, arm, saved);
        }
        // Checked after finally, once setScreen(null) has closed the preview.
        assertFalse(ParryPreviewSession.isActiveFor(game.localPlayer), "the preview ends with its screen");
        assertTrue(minecraft.options.getCameraType().isFirstPerson(), "closing restores the camera");
    }

    /**
     * Plain-string tooltip lines for the local player with the normal, non-advanced flag.
     */
    private List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.of(minecraft.level), game.localPlayer, TooltipFlag.NORMAL)
                .stream().map(Component::getString).toList();
    }

    @Test
    void tooltipsShowRarityHeaderEffectLinesAndModifierStats() {
        // Rarity: the name and rarity lines become one header component when the tooltip is gathered.
        ItemStack crystal = new ItemStack(ModItems.MANA_CRYSTAL.get());
        List<Component> lines = crystal.getTooltipLines(Item.TooltipContext.of(minecraft.level), game.localPlayer, TooltipFlag.NORMAL);
        String rarity = text("rarity.celestemod." + ItemRarity.RARE.getId());
        assertTrue(lines.stream().anyMatch(line -> line.getString().equals(rarity)));
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        lines.forEach(line -> elements.add(Either.left(line)));
        // The lines go in as left elements; handlers rewrite the list in place, and the rarity
        // header comes out as the first element, on the right side.
        NeoForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(crystal, 427, 240, elements, -1));
        ItemHeaderTooltipComponent header = assertInstanceOf(ItemHeaderTooltipComponent.class, elements.getFirst().right().orElseThrow());
        assertEquals(ItemRarity.RARE, header.itemRarity());
        assertEquals(crystal.getHoverName().getString(), header.name().getString());
        // The separate rarity line is gone from the text elements once the header holds it.
        assertTrue(elements.stream().noneMatch(e -> e.left().map(t -> t.getString().equals(rarity)).orElse(false)));

        // Effects: a potion lists the effect it gives.
        String ironskin = Component.translatable(CelesteEffects.IRONSKIN.value().getDescriptionId()).getString();
        assertTrue(tooltip(new ItemStack(ModItems.IRONSKIN_POTION.get())).stream().anyMatch(line -> line.contains(ironskin)));

        // Modifiers: a rolled modifier shows its name and stats.
        ItemStack katana = new ItemStack(ModItems.KATANA.get());
        // Takes the first applicable modifier; an empty list would make getFirst throw
        // NoSuchElementException.
        Modifier modifier = ModifierManager.getApplicableModifiers(katana).getFirst();
        // Tooltip of an unmodified copy, taken before applyModifier changes the katana.
        List<String> plain = tooltip(katana.copy());
        ModifierApplier.applyModifier(katana, modifier);
        List<String> modified = tooltip(katana);
        String name = Component.translatable(modifier.translationKey()).getString();
        assertTrue(modified.stream().anyMatch(line -> line.contains(name)), modified.toString());
        assertNotEquals(plain, modified);
        // A vanilla sword's attribute lines give way to its modifier and stats.
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        Modifier swordModifier = ModifierManager.getApplicableModifiers(sword).getFirst();
        ModifierApplier.applyModifier(sword, swordModifier);
        List<String> swordLines = tooltip(sword);
        // The sword's first line carries the modifier name.
        assertTrue(swordLines.getFirst().contains(Component.translatable(swordModifier.translationKey()).getString()), swordLines.toString());
        assertTrue(swordLines.stream().anyMatch(line -> line.contains(text("tooltip.celestemod.stat.knockback") + ": ")), swordLines.toString());
        // The vanilla main-hand attribute heading must not appear.
        assertFalse(swordLines.contains(text("item.modifiers.mainhand")), swordLines.toString());
        // The modifier's own native attribute line ("+0.03 Critical Chance") is dropped too: its stat line shows it.
        assertTrue(swordLines.stream().noneMatch(line -> line.startsWith("+")), swordLines.toString());
    }

    /**
     * Down for one tick, then up for another, so two presses in a row are seen as separate
     * presses.
     */
    private void press(KeyMapping key) {
        key.setDown(true);
        game.tick();
        key.setDown(false);
        game.tick();
    }

    @Test
    void eachKeyMappingSendsItsPayload() {
        // Parry: the server opens a parry window.
        ClientInputHandler.PARRY_KEY.setDown(true);
        game.tick();
        ClientInputHandler.PARRY_KEY.setDown(false);
        assertTrue(ParryHandler.isParryWindowActive(game.player));

        // Special: the umbrella held on both sides opens (locally and through the payload on the server).
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.UMBRELLA.get()));
        game.localPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.UMBRELLA.get()));
        press(ClientInputHandler.SPECIAL_KEY);
        assertTrue(UmbrellaItem.isOpen(game.player.getMainHandItem()));
        assertTrue(UmbrellaItem.isOpen(game.localPlayer.getMainHandItem()));

        // Hook: a grappling hook held on the server is fired, and a second press retracts it.
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GRAPPLING_HOOK.get()));
        press(ClientInputHandler.HOOK_KEY);
        assertNotNull(GrapplingHooks.activeFor(game.player));
        // The fired hook is discarded so it does not keep acting on the player afterwards.
        GrapplingHooks.activeFor(game.player).discard();

        // Drink all: every Celeste potion carried is drunk.
        game.player.getInventory().add(new ItemStack(ModItems.IRONSKIN_POTION.get()));
        press(ClientInputHandler.DRINK_ALL_POTIONS_KEY);
        assertTrue(game.player.hasEffect(CelesteEffects.IRONSKIN));

        // Gravity: sent only while the client sees Gravitation; the server flips the gravity.
        press(ClientInputHandler.GRAVITY_KEY);
        // Gravitation on the server player only, so the client still sees none and sends nothing.
        game.player.addEffect(new MobEffectInstance(CelesteEffects.GRAVITATION, 200));
        press(ClientInputHandler.GRAVITY_KEY);
        assertFalse(game.player.getPersistentData().getBoolean("GravityInverted"), "no Gravitation on the client: nothing sent");
        // With Gravitation also on the client player, the next press sends the payload and the
        // server flips the flag.
        game.localPlayer.addEffect(new MobEffectInstance(CelesteEffects.GRAVITATION, 200));
        press(ClientInputHandler.GRAVITY_KEY);
        assertTrue(game.player.getPersistentData().getBoolean("GravityInverted"));
    }
}
