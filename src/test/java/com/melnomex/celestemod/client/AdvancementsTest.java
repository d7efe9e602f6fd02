/*
 * Checks the mod's advancements in the shared test game. done reads completion, revokeAll removes
 * the celeste criterion from every celestemod advancement, and restore resets inventory, health,
 * the mod's persistent keys and entities in the test area, then teleports the player back. Two
 * tests trigger watched events, some by real calls and some by posting the NeoForge event
 * directly. The last test checks the celeste tab's coordinates and the screen's sideways scrolling
 * by finding where a tin ingot item is drawn.
 */
package com.melnomex.celestemod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.items.ModItems;

import host.Launcher;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J47: each watched event awards its advancement (and its group); the celeste tab gets its own layout and scrolling. */
class AdvancementsTest {
    /**
     * JUnit builds a new instance for each test, so this field and start below are set again
     * before every test.
     */
    private final Launcher game = TestHost.game();

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("celestemod", path);
    }

    private boolean done(String path) {
        // getOrStartProgress returns a progress object even for advancements the player has never
        // touched, so done never sees null progress.
        AdvancementHolder holder = game.server.getAdvancements().get(id(path));
        return game.player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    private void revokeAll() {
        for (AdvancementHolder holder : game.server.getAdvancements().getAllAdvancements()) {
            if (holder.id().getNamespace().equals("celestemod")) {
                // revoke takes a criterion name, so only the criterion named celeste is removed
                // from each celestemod advancement.
                game.player.getAdvancements().revoke(holder, "celeste");
            }
        }
    }

    /**
     * Declared after game, which it reads. It holds the player's position from before the test.
     */
    private final Vec3 start = game.player.position();

    @AfterEach
    void restore() {
        revokeAll();
        game.player.getInventory().clearContent();
        game.player.setHealth(game.player.getMaxHealth());
        // Removes any player data stored under the celestemod.advancement prefix, so it does not
        // carry into the next test.
        game.player.getPersistentData().getAllKeys().removeIf(key -> key.startsWith("celestemod.advancement"));
        // The box spans x 4500-4900, z -50 to 50, at full height. It covers the positions used
        // here, around x 4510-4512, and every entity in it except the player is discarded.
        AABB area = new AABB(4500, 0, -50, 4900, 320, 50);
        for (Entity entity : game.player.serverLevel().getEntities((Entity) null, area, e -> e != game.player)) {
            entity.discard();
        }
        game.player.teleportTo(start.x, start.y, start.z);
    }

    @Test
    void eachWatchedEventAwardsItsAdvancementAndGroup() {
        revokeAll();
        game.player.teleportTo(4510.5D, 65, 0.5D);

        // Inventory: a bone pickaxe carried over the 10-tick inventory check.
        game.player.getInventory().add(new ItemStack(ModItems.BONE_PICKAXE.get()));
        // Ten ticks span the 10-tick inventory check, so the carried pickaxe is seen at least
        // once.
        game.tick(10);
        assertTrue(done("a_complaint_to_make"));
        assertTrue(done("equipment"));
        assertTrue(done("first_step") && done("celeste") && done("combat"), "first_step also grants the root and groups");

        // Kill: an undead miner slain by the player.
        LivingEntity miner = ModEntities.UNDEAD_MINER.get().create(game.player.serverLevel());
        miner.setPos(4512.5D, 65, 0.5D);
        game.player.serverLevel().addFreshEntity(miner);
        assertFalse(done("bone_breaker"));
        // A 10,000-point player attack kills the miner in one hit, credited to the player.
        miner.hurt(game.player.damageSources().playerAttack(game.player), 10_000.0F);
        assertTrue(done("bone_breaker"));

        // Block: an ore broken by the player.
        BlockPos ore = new BlockPos(4511, 64, 0);
        game.player.serverLevel().setBlockAndUpdate(ore, ModBlocks.TIN_ORE.get().defaultBlockState());
        // The break event is posted while the ore is still in place, and the block is removed only
        // afterwards.
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(game.player.serverLevel(), ore,
                ModBlocks.TIN_ORE.get().defaultBlockState(), game.player));
        game.player.serverLevel().removeBlock(ore, false);
        assertTrue(done("wow_brilliant"));

        // Fall: a fall of 20+ blocks that leaves the player under 10% health.
        game.player.setHealth(20.0F);
        // Vanilla fall damage would be ceil(21.5 - 3) = 19, leaving 1 of 20 health: alive and
        // under the 2.0 bound.
        game.player.causeFallDamage(21.5F, 1.0F, game.player.damageSources().fall());
        assertTrue(game.player.isAlive() && game.player.getHealth() < 2.0F, "health " + game.player.getHealth() + " of " + game.player.getMaxHealth());
        assertTrue(done("lucky"));

        // Dimension: entering the nether.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(game.player, Level.OVERWORLD, Level.NETHER));
        assertTrue(done("bottom_of_the_pit"));
        assertTrue(done("exploration"));
    }

    @Test
    void preparedAdventurerNeedsAHealingPotionNotAWaterBottle() {
        revokeAll();
        game.player.getInventory().add(new ItemStack(ModItems.COPPER_SWORD.get()));
        game.player.getInventory().add(new ItemStack(ModItems.BONE_PICKAXE.get()));
        game.player.getInventory().add(PotionContents.createItemStack(Items.POTION, Potions.WATER));
        game.tick(10);
        // Sword, pickaxe and water bottle alone must not complete it; only the healing potion
        // added next does.
        assertFalse(done("prepared_adventurer"));
        game.player.getInventory().add(PotionContents.createItemStack(Items.POTION, Potions.HEALING));
        game.tick(10);
        assertTrue(done("prepared_adventurer"));
    }

    @Test
    void celesteTabIsLaidOutAndScrollsSideways() {
        // Server side: the layout mixin places each track on its own row after vanilla positioning.
        AdvancementNode root = game.server.getAdvancements().tree().get(id("celeste"));
        AdvancementNode boss = game.server.getAdvancements().tree().get(id("like_a_boss"));
        assertEquals(0.0F, root.advancement().display().orElseThrow().getX());
        assertEquals(1.5F, root.advancement().display().orElseThrow().getY());
        assertEquals(9.0F, boss.advancement().display().orElseThrow().getX());
        assertEquals(0.0F, boss.advancement().display().orElseThrow().getY());

        // Client side: the page starts at the track headings (left edge) rather than centred.
        Minecraft minecraft = Minecraft.getInstance();
        AdvancementsScreen screen = new AdvancementsScreen();
        minecraft.setScreen(screen);
        screen.onAddAdvancementRoot(root);
        int rootIconX = rootIconX(screen);
        // The vanilla window is 252 px wide and centred, and its inside area starts 9 px in. The
        // root icon is expected 6 px plus 8 px further right.
        int pageLeft = (screen.width - 252) / 2 + 9;
        assertEquals(pageLeft + 6 + 8, rootIconX);

        // The wheel scrolls sideways inside the page and is clamped to the content.
        int insideX = pageLeft + 10;
        // The inside area starts 18 px below the top of the 140 px window; 10 px more lands inside
        // the page.
        int insideY = (screen.height - 140) / 2 + 18 + 10;
        assertTrue(screen.mouseScrolled(insideX, insideY, 0.0D, -1.0D));
        // One notch down moves the icons 16 px left.
        assertEquals(rootIconX - 16, rootIconX(screen));
        assertTrue(screen.mouseScrolled(insideX, insideY, 0.0D, -100.0D));
        // The scroll is clamped: 234 - 6 - 12·28 = -108, so the icon stops at pageLeft - 100. That
        // is 114 px from its start, far short of the 1600 px that 100 notches would give.
        assertEquals(pageLeft + (234 - 6 - 12 * 28) + 8, rootIconX(screen));
        assertFalse(screen.mouseScrolled(0, 0, 0.0D, 1.0D), "outside the page the wheel does nothing");
        // Closes the screen so later client tests start without it.
        minecraft.setScreen(null);
    }

    private static int rootIconX(AdvancementsScreen screen) {
        // Renders a frame and looks up where the first tin ingot item was drawn; that x is taken
        // as the root icon's position.
        GuiGraphics graphics = new GuiGraphics(Minecraft.getInstance(), Minecraft.getInstance().renderBuffers().bufferSource());
        screen.render(graphics, 0, 0, 0.0F);
        // orElseThrow fails the test if no tin ingot was drawn in the frame.
        return graphics.drawn().stream()
                .filter(drawn -> drawn.kind() == GuiGraphics.Kind.ITEM && drawn.stack().is(ModItems.TIN_INGOT.get()))
                .findFirst().orElseThrow().x();
    }
}
