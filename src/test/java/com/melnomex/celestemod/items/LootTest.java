/*
 * Checks loot from four sources: opened container items, jungle crate rolls, and vanilla chest
 * tables that carry extra pools, with presents gated on the active world event. Container items
 * are judged by counting what the player carries after one use. The rolling tests instead collect
 * the distinct items seen over many rolls, because a single roll is random. The chest test saves
 * the world event in previousEvent before changing it. tearDown restores that event only when the
 * field is set, then runs the shared reset.
 */
package com.melnomex.celestemod.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.events.ChristmasPresentChestLootEvents;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventoryAccess;
import com.melnomex.celestemod.mechanics.loot.CrateLoot;
import com.melnomex.celestemod.mechanics.progression.WorldEvent;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J45: crates, presents and bags give loot; chest tables get their injected pools; the christmas_event condition. */
class LootTest {
    /**
     * Offset 240 gives these tests their own strip of the items area.
     */
    private static final int X = ItemTestSupport.AREA_X + 240;
    private WorldEvent previousEvent;

    @AfterEach
    void tearDown() {
        // Null when a test never touched the world event, so the event is left as it is.
        if (previousEvent != null) {
            WorldProgression.setEvent(ItemTestSupport.game().server, previousEvent);
        }
        ItemTestSupport.reset();
    }

    /** Items in the inventory and in the coin and ammo slots, where crate coins go. */
    private static int carried(ServerPlayer player) {
        // Sums stack counts, not stacks, over every slot of both containers. For example, one
        // leftover crate plus three coins gives 4.
        int count = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            count += player.getInventory().getItem(slot).getCount();
        }
        // The cast works because the player implements this interface. Counting only the main
        // inventory would miss items placed in these slots.
        Container special = ((CelesteSpecialInventoryAccess) player).celestemod$getSpecialInventory();
        for (int slot = 0; slot < special.getContainerSize(); slot++) {
            count += special.getItem(slot).getCount();
        }
        return count;
    }

    @Test
    void openingACratePresentHerbBagOrTreasureBagGivesLoot() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 4);
        for (Item container : List.of(ModItems.WOODEN_CRATE.get(), ModItems.CHRISTMAS_PRESENT.get(),
                ModItems.HERB_BAG.get(), ModItems.SKELETON_TREASURE_BAG.get())) {
            // Both containers are emptied each round, so loot from the previous container type is
            // not counted again.
            player.getInventory().clearContent();
            ((CelesteSpecialInventoryAccess) player).celestemod$getSpecialInventory().clearContent();
            // Holding two lets the next assertion prove exactly one was used: 2 becomes 1.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(container, 2));
            ItemTestSupport.use(player, InteractionHand.MAIN_HAND);
            assertEquals(1, player.getMainHandItem().getCount(), container + " is used up");
            // The one container left in hand counts as 1 itself, so more than 1 means at least one
            // loot item arrived.
            assertTrue(carried(player) > 1, container + " gives loot");
        }
    }

    @Test
    void theJungleCrateCanGiveTheBoomstick() {
        // The fixed seed makes the 400 rolls the same on every run, so the outcome does not vary.
        RandomSource random = RandomSource.create(7L);
        boolean boomstick = false;
        boolean healing = false;
        // Each flag is ORed in and never reset, so the item only has to appear once across all 400
        // rolls.
        for (int i = 0; i < 400; i++) {
            for (ItemStack stack : CrateLoot.roll(ModBlocks.JUNGLE_CRATE.get(), random)) {
                boomstick |= stack.is(ModItems.BOOMSTICK.get());
                healing |= stack.is(ModItems.HEALING_POTION.get());
            }
        }
        assertTrue(boomstick, "the jungle crate rolls the Boomstick");
        assertTrue(healing, "and still rolls healing potions");
    }

    @Test
    void chestTablesGetTheirInjectedPoolsAndPresentsOnlyAtChristmas() {
        ServerLevel level = ItemTestSupport.level();
        // Saved before either setEvent call below, so tearDown can put it back.
        previousEvent = WorldProgression.activeEvent(level);
        LootTable igloo = table(level, "chests/igloo_chest");
        LootTable dungeon = table(level, "chests/simple_dungeon");
        // The igloo gets the herb bag, the ice blade and the presents; the dungeon the flare gun, flares and presents.
        assertEquals(3, igloo.getPools().size());
        // An exact count means any added or missing pool fails the test.
        assertEquals(3, dungeon.getPools().size());
        // The present pool is found by the name ChristmasPresentChestLootEvents registers it
        // under.
        assertNotNull(igloo.getPool(ChristmasPresentChestLootEvents.POOL_NAME));

        // With no event active, the igloo's rolls must contain the herb bag and ice blade but no
        // present.
        WorldProgression.setEvent(ItemTestSupport.game().server, WorldEvent.NONE);
        Set<Item> ordinary = roll(level, igloo);
        assertTrue(ordinary.contains(ModItems.HERB_BAG.get()) && ordinary.contains(ModItems.ICE_BLADE.get()));
        assertFalse(ordinary.contains(ModItems.CHRISTMAS_PRESENT.get()), "no presents outside christmas");

        // Under Christmas the dungeon table must produce presents alongside its own flare gun.
        WorldProgression.setEvent(ItemTestSupport.game().server, WorldEvent.CHRISTMAS);
        Set<Item> christmas = roll(level, dungeon);
        assertTrue(christmas.contains(ModItems.CHRISTMAS_PRESENT.get()) && christmas.contains(ModItems.FLARE_GUN.get()));
    }

    /**
     * withDefaultNamespace puts the path in the vanilla namespace. The table comes from the
     * server's reloadable registries, so it includes whatever was injected at load.
     */
    private static LootTable table(ServerLevel level, String path) {
        return level.getServer().reloadableRegistries().getLootTable(
                ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace(path)));
    }

    /**
     * The 200 rolls are merged into a set. This answers only which items can appear, not how
     * often.
     */
    private static Set<Item> roll(ServerLevel level, LootTable table) {
        Set<Item> items = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            // Chest loot parameters need an origin; the rolls use a point in this class's strip.
            LootParams params = new LootParams.Builder(level)
                    .withParameter(LootContextParams.ORIGIN, new Vec3(X, 65, 0))
                    .create(LootContextParamSets.CHEST);
            table.getRandomItems(params).forEach(stack -> items.add(stack.getItem()));
        }
        return items;
    }
}
