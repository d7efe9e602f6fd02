/*
 * Tests coins at a fixed site away from other tests: pickup into the coin slots, mob drops,
 * configured extra drops, death and respawn, and the piggy bank. Players made by newPlayer and
 * zombies made by slainZombie are recorded in spawned, and cleanUp after each test removes them
 * and every item entity within 8 blocks of the site. Coin amounts are read as total value through
 * CoinEconomy, either from the player or from item entities on the ground. The piggy bank test
 * also sets the difficulty to normal and puts it back in finally.
 */
package com.melnomex.celestemod.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.config.UnifiedConfig;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.currency.CoinEconomy;
import com.melnomex.celestemod.mechanics.entities.UniversalEntityConfig;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventoryAccess;
import com.melnomex.celestemod.screen.PiggyBankMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import host.Launcher;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J19: coins picked up, dropped by mobs, kept on death and banked in the piggy bank. */
class CoinTest {
    /**
     * The test site; item lookups and cleanup use an 8-block box around it.
     */
    private static final double X = 2200.5, Y = 65, Z = 200.5;
    /**
     * Every entity a test creates is added here, so cleanUp can remove it after the test.
     */
    private final List<Entity> spawned = new ArrayList<>();

    private ServerPlayer newPlayer(Launcher game, String name) {
        ServerPlayer player = new ServerPlayer(game.server, game.server.overworld(), UUID.randomUUID(), name);
        player.setPos(X, Y, Z);
        // The player is both placed in the player list and added to the overworld; cleanUp removes
        // it from the list again.
        game.server.getPlayerList().placeNewPlayer(player);
        game.server.overworld().addNewPlayer(player);
        spawned.add(player);
        return player;
    }

    @AfterEach
    void cleanUp() {
        Launcher game = TestHost.game();
        for (Entity entity : spawned) {
            // Players must also be removed from the player list; discarding the entity alone does
            // not do that.
            if (entity instanceof ServerPlayer player) game.server.getPlayerList().remove(player);
            entity.discard();
        }
        // Dropped coins and loot near the site are cleared, so the ground totals of the next test
        // start at zero.
        for (ItemEntity item : game.server.overworld().getEntitiesOfClass(ItemEntity.class, new AABB(X - 8, Y - 8, Z - 8, X + 8, Y + 8, Z + 8))) {
            item.discard();
        }
    }

    private static Container wallet(ServerPlayer player) {
        // The cast requires the player to implement CelesteSpecialInventoryAccess; the returned
        // container holds the coin slots.
        return ((CelesteSpecialInventoryAccess) player).celestemod$getSpecialInventory();
    }

    private static List<ItemEntity> itemsOnTheGround(Launcher game) {
        return game.server.overworld().getEntitiesOfClass(ItemEntity.class, new AABB(X - 8, Y - 8, Z - 8, X + 8, Y + 8, Z + 8));
    }

    private static long coinsOnTheGround(Launcher game) {
        // Sums the coin value of every item entity near the site.
        return CoinEconomy.valueOfDrops(itemsOnTheGround(game));
    }

    private Zombie slainZombie(Launcher game, ServerPlayer player) {
        Zombie zombie = EntityType.ZOMBIE.create(game.server.overworld());
        zombie.setPos(X + 1, Y, Z);
        game.server.overworld().addFreshEntity(zombie);
        spawned.add(zombie);
        // The damage comes from a player attack and is far above a zombie's health, so the zombie
        // dies at once and the kill counts as the player's.
        zombie.hurt(player.damageSources().playerAttack(player), 1000.0F);
        return zombie;
    }

    @Test
    void pickedUpCoinsGoToTheCoinSlotsAndConvert() {
        Launcher game = TestHost.game();
        ServerPlayer player = newPlayer(game, "Collector");
        // Copper coins are put in an ordinary inventory slot to show that pickup also moves them.
        player.getInventory().setItem(5, new ItemStack(ModItems.COPPER_COIN.get(), 90));
        ItemEntity drop = new ItemEntity(player.serverLevel(), X, Y, Z, new ItemStack(ModItems.COPPER_COIN.get(), 60));
        player.serverLevel().addFreshEntity(drop);
        // Two ticks give the item entity time to be picked up.
        game.tick(2);

        assertTrue(drop.isRemoved());
        // The 90 copper in slot 5 and the 60 picked up, 150 in all, leave the main inventory and
        // are merged into the wallet.
        assertTrue(player.getInventory().getItem(5).isEmpty());
        assertTrue(ItemStack.matches(new ItemStack(ModItems.SILVER_COIN.get()), wallet(player).getItem(0)));
        // 150 copper become one silver and 50 copper, so 100 copper make one silver and the total
        // value stays 150.
        assertTrue(ItemStack.matches(new ItemStack(ModItems.COPPER_COIN.get(), 50), wallet(player).getItem(1)));
        assertEquals(150L, CoinEconomy.getPlayerCoinValue(player));
    }

    @Test
    void aSlainZombieDropsItsConfiguredCoins() {
        Launcher game = TestHost.game();
        ServerPlayer player = newPlayer(game, "Hunter");
        Zombie zombie = slainZombie(game, player);

        assertTrue(zombie.isDeadOrDying());
        // The zombie's coin drop is expected to be worth exactly 60.
        assertEquals(60L, coinsOnTheGround(game));
    }

    @Test
    void anExtraDropWhoseChanceIsAWholeNumberDrops() {
        Launcher game = TestHost.game();
        ServerPlayer player = newPlayer(game, "Forager");
        // The current extra_drops value is kept so it can be put back, or removed if it was
        // absent.
        List<String> path = UniversalEntityConfig.path("minecraft:zombie", "extra_drops");
        Object drops = UnifiedConfig.get("entities").get(path);
        CommentedConfig bone = CommentedConfig.inMemory();
        bone.set("item", "minecraft:bone");
        // The chance is the whole number 1 rather than a decimal, and the drop must still happen.
        bone.set("chance", 1);
        UnifiedConfig.mutable("entities").set(path, List.of(bone));
        // The change is saved before the zombie dies, so the drop logic reads the new value.
        UnifiedConfig.save("entities");
        try {
            slainZombie(game, player);
            assertTrue(itemsOnTheGround(game).stream().anyMatch(item -> item.getItem().is(Items.BONE)));
        } finally {
            // A null previous value means the key did not exist, so it is removed rather than set
            // back.
            if (drops == null) UnifiedConfig.mutable("entities").remove(path);
            else UnifiedConfig.mutable("entities").set(path, drops);
            UnifiedConfig.save("entities");
        }
    }

    @Test
    void coinsKeptOnDeathComeBackOnRespawnAndThePiggyBankStays() {
        Launcher game = TestHost.game();
        ServerLevel level = game.server.overworld();
        Difficulty difficulty = level.getDifficulty();
        ServerPlayer player = newPlayer(game, "Saver");
        try {
            level.getLevelData().setDifficulty(Difficulty.NORMAL);
            // Selecting hotbar slot 0 makes the piggy bank in slot 0 the main-hand item.
            player.getInventory().selected = 0;
            player.getInventory().setItem(0, new ItemStack(ModItems.PIGGY_BANK.get()));
            player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
            PiggyBankMenu bank = assertInstanceOf(PiggyBankMenu.class, player.containerMenu);
            bank.setCarried(new ItemStack(ModItems.GOLD_COIN.get(), 3));
            // A pickup click on slot 4 places the 3 gold coins carried in the menu.
            bank.clicked(4, 0, ClickType.PICKUP, player);
            player.closeContainer();
            player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
            // Reopening gives a new menu object that still shows the 3 gold coins, so the contents
            // are stored outside the menu.
            assertNotSame(bank, player.containerMenu);
            assertTrue(ItemStack.matches(new ItemStack(ModItems.GOLD_COIN.get(), 3), player.containerMenu.getSlot(4).getItem()));
            player.closeContainer();

            // The player's coins are replaced with coins worth 1000, so the split on death can be
            // checked.
            assertTrue(CoinEconomy.replacePlayerCoins(player, 1000L));
            player.hurt(player.damageSources().fellOutOfWorld(), 1000.0F);
            assertTrue(player.isDeadOrDying());
            // 750 of the 1000 end up on the ground and none stay on the body; the other 250 return
            // on respawn, a quarter of the value.
            assertEquals(750L, coinsOnTheGround(game));
            assertEquals(0L, CoinEconomy.getPlayerCoinValue(player));

            ServerPlayer respawned = game.server.getPlayerList().respawn(player, false);
            spawned.add(respawned);
            // The respawned player is a new entity, so it is added to spawned for cleanup.
            assertEquals(250L, CoinEconomy.getPlayerCoinValue(respawned));

            respawned.getInventory().setItem(0, new ItemStack(ModItems.PIGGY_BANK.get()));
            respawned.gameMode.useItem(respawned, level, respawned.getMainHandItem(), InteractionHand.MAIN_HAND);
            // The piggy bank's 3 gold coins survive the death, even when opened by the respawned
            // player.
            assertTrue(ItemStack.matches(new ItemStack(ModItems.GOLD_COIN.get(), 3), respawned.containerMenu.getSlot(4).getItem()));
            respawned.closeContainer();
        } finally {
            level.getLevelData().setDifficulty(difficulty);
        }
    }
}
