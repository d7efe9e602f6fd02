/*
 * Exercises CelesteApi in the running game from TestHost. The first test covers mana set and spend
 * with its event, rarity registration, a biome-scoped fishing pool, and external and built-in
 * modifiers. The second sends a parry payload and raises critical chance, then checks the parry
 * and critical-hit events. Each test records its listeners through listen and undoes its changes
 * to the player, world, config and registries in a finally block, so the shared game is left as it
 * was found.
 */
package com.melnomex.celestemod.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.api.attributes.CelesteAttribute;
import com.melnomex.celestemod.api.events.CriticalHitEvent;
import com.melnomex.celestemod.api.events.ManaSpentEvent;
import com.melnomex.celestemod.api.events.ParrySuccessEvent;
import com.melnomex.celestemod.api.fishing.FishingLootEntry;
import com.melnomex.celestemod.api.fishing.FishingPoolDefinition;
import com.melnomex.celestemod.api.modifiers.ItemSelector;
import com.melnomex.celestemod.api.modifiers.ModifierBonuses;
import com.melnomex.celestemod.api.modifiers.ModifierDefinition;
import com.melnomex.celestemod.api.modifiers.ModifierPool;
import com.melnomex.celestemod.api.modifiers.ModifierRarity;
import com.melnomex.celestemod.api.rarity.Rarity;
import com.melnomex.celestemod.config.ConfigTree;
import com.melnomex.celestemod.config.UnifiedConfig;
import com.melnomex.celestemod.network.ParryPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** J3: other mods reach mana, attributes, rarities, fishing and modifiers through CelesteApi, and its events reach them. */
class CelesteApiTest {
    /**
     * Uses a namespace separate from celestemod, so test registrations cannot collide with the
     * mod's own ids.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("celeste_api_test", path);
    }

    /**
     * Adds a listener that appends every posted event of the given type to the returned list. It
     * also records the listener in registered, so the finally block can unregister it and later
     * tests do not keep filling a stale list.
     */
    private static <T extends Event> List<T> listen(Class<T> type, List<Consumer<?>> registered) {
        List<T> seen = new ArrayList<>();
        Consumer<T> listener = seen::add;
        // Uses normal priority, and false means cancelled events are not delivered to this
        // listener.
        NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, type, listener);
        registered.add(listener);
        return seen;
    }

    @Test
    void manaRaritiesFishingAndModifiersWorkThroughTheApi() {
        Launcher game = TestHost.game();
        ServerPlayer player = game.player;
        // Mana, the biome and the inventory are captured before any change so the finally block
        // can put them back.
        float manaBefore = CelesteApi.mana().get(player);
        List<Consumer<?>> listeners = new ArrayList<>();
        List<ManaSpentEvent> spent = listen(ManaSpentEvent.class, listeners);
        ServerLevel level = player.serverLevel();
        BlockPos water = new BlockPos(1010, 62, 10);
        Holder<Biome> biomeBefore = level.getBiome(water);
        try {
            CelesteApi.mana().set(player, 10.0F);
            assertEquals(10.0F, CelesteApi.mana().get(player));
            // From 10, spending 4 succeeds and leaves 6. Spending 100 then fails without changing
            // mana. So exactly one ManaSpentEvent is expected, recording 4, 10 and 6.
            assertTrue(CelesteApi.mana().spend(player, 4.0F));
            assertFalse(CelesteApi.mana().spend(player, 100.0F));
            assertEquals(6.0F, CelesteApi.mana().get(player));
            assertEquals(1, spent.size());
            assertEquals(4.0F, spent.getFirst().getAmount());
            assertEquals(10.0F, spent.getFirst().getPreviousMana());
            assertEquals(6.0F, spent.getFirst().getCurrentMana());

            ResourceLocation widget = id("widget");
            CelesteApi.rarities().register(widget, Rarity.PINK);
            // Registering the same rarity twice is accepted. A different rarity for the same id
            // throws and keeps the first one.
            CelesteApi.rarities().register(widget, Rarity.PINK);
            assertEquals(Rarity.PINK, CelesteApi.rarities().get(widget));
            assertThrows(IllegalStateException.class, () -> CelesteApi.rarities().register(widget, Rarity.RED));
            assertEquals(Rarity.PINK, CelesteApi.rarities().get(widget));

            // A pool for one biome: a catch there comes from it (a wooden crate only on the 10% crate roll).
            ResourceLocation lagoon = id("lagoon");
            // The pool lists only the lagoon biome key, with a single emerald entry; the assertion
            // below expects 2 to 3 emeralds from it.
            FishingPoolDefinition pool = new FishingPoolDefinition(List.of(), List.of(lagoon),
                    List.of(new FishingLootEntry(ResourceLocation.withDefaultNamespace("emerald"), 1, 2, 3)));
            CelesteApi.fishing().registerPool(id("lagoon_pool"), pool);
            // A second registration under the same pool id throws, even though its loot differs.
            assertThrows(IllegalStateException.class, () -> CelesteApi.fishing().registerPool(id("lagoon_pool"),
                    new FishingPoolDefinition(List.of(), List.of(lagoon), List.of(new FishingLootEntry(
                            ResourceLocation.withDefaultNamespace("diamond"), 1)))));
            // The new holder has a null owner but the lagoon key and the original biome's value.
            // The water position therefore reports the lagoon key while keeping the old biome
            // data.
            level.setBiome(water, new Holder.Reference<>(null, ResourceKey.create(Registries.BIOME, lagoon), biomeBefore.value()));
            int emeralds = 0;
            // Each cast builds a fresh hook at the water block's centre and retrieves it at once.
            // The loop stops at the first emerald or after 10 casts, since a crate roll can
            // replace a catch.
            for (int cast = 0; cast < 10 && emeralds == 0; cast++) {
                FishingHook hook = new FishingHook(player, level, 0, 0);
                hook.setPos(Vec3.atCenterOf(water));
                hook.retrieve(ItemStack.EMPTY);
                emeralds = player.getInventory().countItem(Items.EMERALD);
            }
            // Counts the whole inventory, which is why the finally block clears it for other
            // tests.
            assertTrue(emeralds >= 2 && emeralds <= 3, "emeralds: " + emeralds);

            // An external modifier for golden swords; a built-in one applied and read back.
            ResourceLocation gilded = id("gilded");
            // The selector names only golden_sword, so the gilded modifier is offered for the
            // golden sword and refused for the iron one.
            CelesteApi.modifiers().register(gilded, new ModifierDefinition("Gilded", "modifier.celeste_api_test.gilded",
                    ModifierPool.MELEE, new ModifierBonuses(0.2, 0, 0, 0, 0, 0, 0, 0, 0), 1, 0.5, false,
                    ModifierRarity.RARE, 0xFFD700, new ItemSelector(List.of(ResourceLocation.withDefaultNamespace("golden_sword")),
                    List.of(), Set.of())));
            assertTrue(CelesteApi.modifiers().registeredModifiers().containsKey(gilded));
            ItemStack golden = new ItemStack(Items.GOLDEN_SWORD);
            ItemStack iron = new ItemStack(Items.IRON_SWORD);
            assertTrue(CelesteApi.modifiers().applicable(golden).contains(gilded));
            assertFalse(CelesteApi.modifiers().canApply(iron, gilded));
            // A successful apply is read back as the applied id, and the stack's bonuses then show
            // attack damage above 0.
            assertTrue(CelesteApi.modifiers().apply(golden, gilded));
            assertEquals(gilded, CelesteApi.modifiers().applied(golden).orElseThrow());
            assertTrue(CelesteApi.modifiers().bonuses(golden).attackDamage() > 0.0);
            ResourceLocation legendary = ResourceLocation.fromNamespaceAndPath("celestemod", "legendary");
            // The built-in legendary modifier applies to an iron sword, but apply returns false
            // for a diamond item.
            assertTrue(CelesteApi.modifiers().apply(iron, legendary));
            assertEquals(legendary, CelesteApi.modifiers().applied(iron).orElseThrow());
            assertFalse(CelesteApi.modifiers().apply(new ItemStack(Items.DIAMOND), legendary));
        } finally {
            // Runs even after a failed assertion, undoing each change: the listeners, the pool,
            // the biome, the inventory (emeralds and swords) and the mana.
            listeners.forEach(NeoForge.EVENT_BUS::unregister);
            CelesteApi.fishing().unregisterPool(id("lagoon_pool"));
            level.setBiome(water, biomeBefore);
            player.getInventory().clearContent();
            CelesteApi.mana().set(player, manaBefore);
        }
    }

    @Test
    void parryAndCriticalHitEventsReachSubscribers() {
        Launcher game = TestHost.game();
        ServerPlayer player = game.player;
        ServerLevel level = player.serverLevel();
        List<Consumer<?>> listeners = new ArrayList<>();
        List<ParrySuccessEvent> parries = listen(ParrySuccessEvent.class, listeners);
        List<CriticalHitEvent> crits = listen(CriticalHitEvent.class, listeners);
        // The live combat config is kept for restoring. A copy with the parry cooldown set to 0 is
        // installed, so no cooldown left from earlier parries can block the window.
        UnmodifiableConfig combat = UnifiedConfig.get("combat");
        CommentedConfig noCooldown = ConfigTree.copy(combat);
        noCooldown.set("parry.cooldown_ticks", 0);
        UnifiedConfig.installForTests("combat", noCooldown);
        // The instance may be null; assertNotNull below fails the test before it is used.
        AttributeInstance critical = player.getAttribute(CelesteApi.attributes().get(CelesteAttribute.CRITICAL_CHANCE));
        ResourceLocation sureCrit = id("sure_crit");
        Vec3 position = player.position();
        float yaw = player.getYRot();
        try {
            // At yaw 0 and pitch 0 the look vector is (0, 0, 1), so the zombie is placed 1.5
            // blocks south, at (1020.5, 64, 22.0).
            player.teleportTo(1020.5, 64.0, 20.5);
            player.setYRot(0.0F);
            player.setXRot(0.0F);
            // The zombie is never added to the level; it serves only as the damage source and the
            // attack target.
            Zombie zombie = EntityType.ZOMBIE.create(level);
            zombie.setPos(player.position().add(player.getLookAngle().scale(1.5)));

            // The parry key's payload opens the window; the zombie's hit inside it is parried.
            PacketDistributor.sendToServer(new ParryPayload());
            // A parried hit reports false from hurt, meaning no damage was applied.
            assertFalse(player.hurt(level.damageSources().mobAttack(zombie), 3.0F));
            assertEquals(1, parries.size());
            assertEquals(zombie, parries.getFirst().getSource());
            // The hit lands right after the window opens, so the parry is expected to count as
            // perfect.
            assertTrue(parries.getFirst().isPerfect());

            assertNotNull(critical);
            // The modifier is transient and identified by sureCrit, so the finally block can
            // remove it by id.
            critical.addTransientModifier(new AttributeModifier(sureCrit, 1.0, AttributeModifier.Operation.ADD_VALUE));
            player.attack(zombie);
            assertEquals(1, crits.size());
            assertEquals(zombie, crits.getFirst().getTarget());
            assertTrue(crits.getFirst().getDamage() > 0.0F);
        } finally {
            listeners.forEach(NeoForge.EVENT_BUS::unregister);
            critical.removeModifier(sureCrit);
            UnifiedConfig.restoreForTests("combat", combat);
            // The game is ticked 20 times after the combat config is restored, before the player
            // is moved back and turned to the saved yaw.
            game.tick(20);
            player.teleportTo(position.x, position.y, position.z);
            player.setYRot(yaw);
        }
    }
}
