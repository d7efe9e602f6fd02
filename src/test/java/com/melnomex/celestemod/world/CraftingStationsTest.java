/*
 * Exercises the mod's crafting stations in the shared test game, each on a 9 by 9 sandstone pad
 * near x 2510. Every test opens a station's menu the way the server player would, fills its slots
 * directly and checks the server menu. Where it says so, a test also checks the copy of that menu
 * held by the client's open screen. setUp and tearDown share the placed list: every block set, and
 * every spot where a block may appear, goes into it so tearDown can turn it back to air. setUp
 * must lay the pad first, because the stations and the water bottle need a floor at y 63.
 */
package com.melnomex.celestemod.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.blocks.custom.HellforgeBlock;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.screen.RobeLoomMenu;
import com.melnomex.celestemod.screen.HellforgeMenu;
import com.melnomex.celestemod.screen.LeadAnvilMenu;
import com.melnomex.celestemod.screen.LeadAnvilRepairMenu;
import com.melnomex.celestemod.screen.LeadAnvilScreen;
import com.melnomex.celestemod.screen.HellforgeScreen;

import host.Launcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J23: the hellforge, alchemy near a bottled water station or infinite water (the shipped recipes), the lead anvil and the robe loom; the client's screens show the server menu's slots. */
class CraftingStationsTest {
    /**
     * Only this class builds at x 2510, so its pad and stations stay apart from the other test
     * classes, which use 2760, 2570, 2640 and 2850.
     */
    private static final int X = 2510;
    private final Launcher game = TestHost.game();
    private final ServerPlayer player = game.player;
    private final ServerLevel level = player.serverLevel();
    /**
     * The list may hold the same position twice, for example a pad block that a station is later
     * set above; setting air twice does no harm.
     */
    private final List<BlockPos> placed = new ArrayList<>();

    @BeforeEach
    void setUp() {
        // dx and dz each run from -4 to 4, giving 81 sandstone blocks at y 63 for the player and
        // stations to stand on at y 64.
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                place(new BlockPos(X + dx, 63, dz), Blocks.SANDSTONE.defaultBlockState());
            }
        }
        player.teleportTo(X + 0.5, 64, 0.5);
        // An empty inventory at the start keeps the countItem checks in the tests free of items
        // left over from earlier tests.
        player.getInventory().clearContent();
    }

    @AfterEach
    void tearDown() {
        // The container is closed before the inventory is cleared, because closing a crafting menu
        // hands its input items back to the player; otherwise they could carry into the next test.
        player.closeContainer();
        player.getInventory().clearContent();
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Positions are cleared in reverse, so stations, water and anything set above the pad go
        // before the sandstone under them; flag 3 updates neighbours and sends the change to
        // clients.
        for (int i = placed.size() - 1; i >= 0; i--) {
            level.setBlock(placed.get(i), Blocks.AIR.defaultBlockState(), 3);
        }
        player.teleportTo(level.getSharedSpawnPos().getX() + 0.5, level.getSharedSpawnPos().getY(), level.getSharedSpawnPos().getZ() + 0.5);
    }

    private void place(BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        level.setBlock(pos, state, 3);
        placed.add(pos);
    }

    /**
     * The spot above the target is recorded because using an item on the top face may put a block
     * there, as the water bottle does. With an empty hand, the call opens the clicked block's menu
     * as a right click would.
     */
    private void useOn(BlockPos pos, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        placed.add(pos.above());
        player.gameMode.useItemOn(player, level, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void hellforgeSmeltsHellstoneOreWithFuel() {
        BlockPos forge = new BlockPos(X + 2, 64, 0);
        place(forge, ModBlocks.HELLFORGE.get().defaultBlockState());
        // An empty hand on the forge opens its menu, so player.containerMenu becomes the
        // server-side HellforgeMenu.
        useOn(forge, ItemStack.EMPTY);
        HellforgeMenu menu = assertInstanceOf(HellforgeMenu.class, player.containerMenu);
        // Slots 0 and 1 are inputs, 2 is fuel and 3 the result. Traced through the test: 2 ore and
        // 1 ore make one hellstone that takes one from each, leaving 1 and 0.
        menu.getSlot(0).set(new ItemStack(ModItems.HELLSTONE_ORE.get(), 2));
        menu.getSlot(1).set(new ItemStack(ModItems.HELLSTONE_ORE.get(), 1));
        // Without fuel nothing is lit and nothing cooks.
        game.tick(5);
        assertTrue(menu.getSlot(3).getItem().isEmpty());
        menu.getSlot(2).set(new ItemStack(Items.COAL, 2));
        // A single tick is enough for the forge to take a coal and set its block's LIT property.
        game.tick(1);
        assertTrue(level.getBlockState(forge).getValue(HellforgeBlock.LIT));
        assertTrue(menu.isLit());
        // The shipped recipe cooks one ore from each input into hellstone in the default 200 ticks.
        game.tick(200);
        assertEquals(ModItems.HELLSTONE.get(), menu.getSlot(3).getItem().getItem());
        assertEquals(1, menu.getSlot(0).getItem().getCount());
        assertTrue(menu.getSlot(1).getItem().isEmpty());
        // One of the two coals is used in lighting, so 2 becomes 1 after the 200 cooking ticks.
        assertEquals(1, menu.getSlot(2).getItem().getCount());
        // The client screen's own menu must carry the same slot contents as the server menu, so
        // these checks look at the synced copy.
        HellforgeMenu shown = assertInstanceOf(HellforgeScreen.class, Minecraft.getInstance().screen).getMenu();
        assertEquals(ModItems.HELLSTONE.get(), shown.getSlot(3).getItem().getItem(), "the client's screen shows the result");
        assertEquals(1, shown.getSlot(0).getItem().getCount());
        // One ore left matches no recipe: progress stays at zero while the fuel burns on.
        game.tick(5);
        assertEquals(0.0F, menu.getBurnProgress());
        assertEquals(1, menu.getSlot(3).getItem().getCount());
    }

    @Test
    void alchemyRecipesMatchOnlyNearABottledWaterStationOrInfiniteWater() {
        // The crafting menu gets a level access at the table, so any recipe check that looks
        // around the station sees that position.
        BlockPos table = new BlockPos(X - 2, 64, 0);
        place(table, Blocks.CRAFTING_TABLE.defaultBlockState());
        player.openMenu(new SimpleMenuProvider((id, inventory, owner) ->
                new CraftingMenu(id, inventory, ContainerLevelAccess.create(level, table)), Component.literal("crafting")));
        AbstractContainerMenu menu = player.containerMenu;
        // In the vanilla crafting menu, slot 0 is the result and slot 1 the first grid cell;
        // setting the cell makes the menu recompute the result.
        menu.getSlot(1).set(new ItemStack(ModItems.FIREBLOSSOM.get()));
        assertTrue(menu.getSlot(0).getItem().isEmpty(), "no station: no result");

        // A water bottle used on the top of a block sets a bottled water station down there.
        BlockPos floor = new BlockPos(X - 2, 63, 2);
        // The floor block two blocks from the table is a pad block, so the station lands at y 64,
        // next to the table.
        useOn(floor, PotionContents.createItemStack(Items.POTION, Potions.WATER));
        assertTrue(level.getBlockState(floor.above()).is(ModBlocks.BOTTLED_WATER_STATION.get()));
        assertTrue(player.getMainHandItem().isEmpty());

        // The grid cell is set again so the result is recomputed now that the station stands
        // nearby.
        menu.getSlot(1).set(new ItemStack(ModItems.FIREBLOSSOM.get()));
        assertEquals(ModItems.OBSIDIAN_SKIN_POTION.get(), menu.getSlot(0).getItem().getItem());
        // A PICKUP click on the result slot puts the potion on the cursor and uses up the
        // fireblossom, which leaves the grid cell empty.
        menu.clicked(0, 0, ClickType.PICKUP, player);
        assertEquals(ModItems.OBSIDIAN_SKIN_POTION.get(), menu.getCarried().getItem());
        assertTrue(menu.getSlot(1).getItem().isEmpty());

        // Waterleaf makes gills only near infinite water: three water sources in a row on a sturdy floor.
        menu.getSlot(1).set(new ItemStack(ModItems.WATERLEAF.get()));
        assertTrue(menu.getSlot(0).getItem().isEmpty(), "no infinite water: no result");
        // Three water sources at z 3, from x X-1 to X+1, sit on the pad, whose dz reaches 4, so
        // they have the sturdy floor under them.
        for (int dx = -1; dx <= 1; dx++) {
            place(new BlockPos(X + dx, 64, 3), Blocks.WATER.defaultBlockState());
        }
        // Setting the cell once more forces a fresh recipe match with the water present.
        menu.getSlot(1).set(new ItemStack(ModItems.WATERLEAF.get()));
        assertEquals(ModItems.GILLS_POTION.get(), menu.getSlot(0).getItem().getItem());
    }

    @Test
    void leadAnvilCraftsAListedRecipeAndRepairs() {
        BlockPos anvil = new BlockPos(X, 64, 2);
        place(anvil, ModBlocks.LEAD_ANVIL.get().defaultBlockState());
        useOn(anvil, ItemStack.EMPTY);
        LeadAnvilMenu menu = assertInstanceOf(LeadAnvilMenu.class, player.containerMenu);
        // 10 arrows and a falling star make 10 jester arrows; taking them uses the inputs.
        menu.getSlot(0).set(new ItemStack(Items.ARROW, 12));
        menu.getSlot(1).set(new ItemStack(ModItems.FALLING_STAR.get()));
        assertEquals(new ItemStack(ModItems.JESTER_ARROW.get(), 10).getItem(), menu.getSlot(6).getItem().getItem());
        assertEquals(ModItems.JESTER_ARROW.get(), assertInstanceOf(LeadAnvilScreen.class, Minecraft.getInstance().screen)
                .getMenu().getSlot(6).getItem().getItem(), "the client's screen shows the result");
        // QUICK_MOVE on result slot 6 moves the ten arrows into the inventory and uses up ten
        // arrows and the star: 12 becomes 2, 1 becomes 0.
        menu.clicked(6, 0, ClickType.QUICK_MOVE, player);
        assertEquals(10, player.getInventory().countItem(ModItems.JESTER_ARROW.get()));
        assertEquals(2, menu.getSlot(0).getItem().getCount());
        assertTrue(menu.getSlot(1).getItem().isEmpty());
        assertTrue(menu.getSlot(6).getItem().isEmpty());

        // The repair tab (button 200) swaps to the repair menu on the same block.
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(menu.containerId, LeadAnvilMenu.BUTTON_OPEN_REPAIR);
        AbstractContainerMenu repair = assertInstanceOf(LeadAnvilRepairMenu.class, player.containerMenu);
        assertEquals(2, player.getInventory().countItem(Items.ARROW), "inputs handed back");
        ItemStack worn = new ItemStack(Items.IRON_SWORD);
        // Each sword has 200 damage; combining them in slots 0 and 1 should give a result in slot
        // 2 with less damage than either.
        worn.setDamageValue(200);
        ItemStack other = new ItemStack(Items.IRON_SWORD);
        other.setDamageValue(200);
        repair.getSlot(0).set(worn);
        repair.getSlot(1).set(other);
        assertTrue(repair.getSlot(2).getItem().getDamageValue() < 200);
        // The craft button on the repair menu switches back to the crafting menu on the same
        // anvil.
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(repair.containerId, LeadAnvilMenu.BUTTON_OPEN_CRAFT);
        assertInstanceOf(LeadAnvilMenu.class, player.containerMenu);
    }

    @Test
    void robeLoomCraftsARobe() {
        BlockPos loom = new BlockPos(X, 64, -2);
        place(loom, Blocks.LOOM.defaultBlockState());
        // The vanilla loom menu is opened first; button 250 on it then swaps the player to the
        // robe loom menu.
        player.openMenu(new SimpleMenuProvider((id, inventory, owner) ->
                new LoomMenu(id, inventory, ContainerLevelAccess.create(level, loom)), Component.literal("loom")));
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(player.containerMenu.containerId, 250);
        RobeLoomMenu menu = assertInstanceOf(RobeLoomMenu.class, player.containerMenu);
        // Twenty-five silk leave five once the robe is taken, so the robe uses twenty.
        menu.getSlot(0).set(new ItemStack(ModItems.SILK.get(), 25));
        assertEquals(ModItems.ROBE.get(), menu.getSlot(RobeLoomMenu.RESULT_SLOT).getItem().getItem());
        menu.clicked(RobeLoomMenu.RESULT_SLOT, 0, ClickType.QUICK_MOVE, player);
        assertEquals(1, player.getInventory().countItem(ModItems.ROBE.get()));
        assertEquals(5, menu.getSlot(0).getItem().getCount());
    }
}
