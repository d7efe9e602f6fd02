/*
 * Exercises the mod's consumables and effects on the shared test player. Every
 * CelesteConsumableItem in the registry is drunk starting from low health, zero mana and no
 * effects, and each must heal, restore mana or add an effect unless it is on a fixed list. Further
 * tests cover potion sickness blocking healing items, the drink-all key emptying every Celeste
 * potion from the inventory, one example from each effect family, and holiday foods' nourishment
 * tiers. Spawned zombies are tracked in a list, and tearDown discards them, clears the statue
 * block, refills mana, clears the lesser mana potion's cooldown and resets the support state.
 */
package com.melnomex.celestemod.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.client.ClientInputHandler;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.effects.buffs.NourishmentTier;
import com.melnomex.celestemod.events.NourishmentEvents;
import com.melnomex.celestemod.items.custom.CelesteConsumableItem;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.mana.CelesteMana;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J41: potions, the drink-all key, potion sickness, stacking, the effect families and nourishment. */
class EffectsAndPotionsTest {
    /**
     * An offset from the shared test area that differs from the offsets used by the other item
     * tests here.
     */
    private static final int X = ItemTestSupport.AREA_X + 80;
    /**
     * Every zombie spawnZombie makes is recorded here, so tearDown removes them even after a
     * failed assertion.
     */
    private final List<Zombie> zombies = new ArrayList<>();

    @AfterEach
    void tearDown() {
        zombies.forEach(Zombie::discard);
        // Clears the single block where the heart statue test places its block.
        ItemTestSupport.fill(new BlockPos(X + 5, 65, 5), new BlockPos(X + 5, 65, 5), Blocks.AIR.defaultBlockState());
        ServerPlayer player = ItemTestSupport.game().player;
        CelesteMana.set(player, CelesteMana.maximum(player));
        player.getCooldowns().removeCooldown(ModItems.LESSER_MANA_POTION.get());
        ItemTestSupport.reset();
    }

    /**
     * Holds the unwrapped MobEffect of each active instance, so the sets compare effects and
     * ignore duration and amplifier.
     */
    private static Set<MobEffect> effectsOf(ServerPlayer player) {
        Set<MobEffect> effects = new HashSet<>();
        player.getActiveEffects().forEach(effect -> effects.add(effect.getEffect().value()));
        return effects;
    }

    private static void clearEffects(ServerPlayer player) {
        // Iterates over a copy, because removing effects while iterating the live collection would
        // fail.
        for (MobEffectInstance effect : List.copyOf(player.getActiveEffects())) {
            player.removeEffect(effect.getEffect());
        }
    }

    @Test
    void drinkingEachPotionGivesWhatItPromisesAndPotionsStackTo64() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 4);
        List<String> didNothing = new ArrayList<>();
        // Walks the whole item registry and keeps only the mod's consumables.
        for (Item item : BuiltInRegistries.ITEM) {
            if (!(item instanceof CelesteConsumableItem)) {
                continue;
            }
            // Clearing effects also removes the potion sickness left by the previous drink, so
            // healing items are not refused.
            clearEffects(player);
            // Low health and zero mana make any healing or mana gain show up as a value above the
            // baseline.
            player.setHealth(4.0F);
            CelesteMana.set(player, 0.0F);
            Set<MobEffect> before = effectsOf(player);
            // Two in the stack, so a count of 1 afterwards proves that exactly one was drunk and
            // none were refused.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, 2));

            ItemTestSupport.useToCompletion(player, InteractionHand.MAIN_HAND);

            Set<MobEffect> gained = effectsOf(player);
            gained.removeAll(before);
            // Sickness is a side effect of drinking, so it does not count as what the potion
            // gives.
            gained.remove(CelesteEffects.POTION_SICKNESS.get());
            boolean healed = player.getHealth() > 4.0F;
            boolean mana = CelesteMana.get(player) > 0.0F;
            assertEquals(1, player.getMainHandItem().getCount(), "one " + item + " is drunk");
            // An item counts as doing nothing only when none of the three signs appears.
            if (!healed && !mana && gained.isEmpty()) {
                didNothing.add(BuiltInRegistries.ITEM.getKey(item).getPath());
            }
            // Clears the cooldown this drink set on the item, so it does not carry into the checks
            // below.
            player.getCooldowns().removeCooldown(item);
        }
        // Only the potions registered with no effect list (their effects are not in the mod) do nothing.
        assertEquals(List.of("builder_potion", "crate_potion", "fishing_potion", "sonar_potion", "water_walking_potion"),
                didNothing.stream().sorted().toList());

        // Ironskin (an attribute buff): the potion's effect gives +8 defense while it lasts.
        clearEffects(player);
        // The baseline is read after clearing effects; with a base of 0 the check expects 8.
        double defense = player.getAttributeValue(ModAttributes.DEFENSE);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.IRONSKIN_POTION.get()));
        ItemTestSupport.useToCompletion(player, InteractionHand.MAIN_HAND);
        assertEquals(defense + 8.0, player.getAttributeValue(ModAttributes.DEFENSE), 1.0E-6);

        // Every item with potion contents, vanilla potions included, stacks to 64.
        assertEquals(64, new ItemStack(Items.POTION).getMaxStackSize());
        assertEquals(64, new ItemStack(ModItems.HEALING_POTION.get()).getMaxStackSize());
    }

    @Test
    void potionSicknessBlocksHealingItemsAndTheDrinkAllKeyDrinksEveryPotion() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 4);
        player.setHealth(2.0F);
        // Two potions, so the refused second drink still has one left to show that nothing was
        // used.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.HEALING_POTION.get(), 2));
        ItemTestSupport.useToCompletion(player, InteractionHand.MAIN_HAND);
        // Health ends at 20, the default maximum, after starting from 2.
        assertEquals(20.0F, player.getHealth());
        assertTrue(player.hasEffect(CelesteEffects.POTION_SICKNESS));

        // While sick, no healing item can be drunk.
        player.setHealth(2.0F);
        ItemTestSupport.useToCompletion(player, InteractionHand.MAIN_HAND);
        assertEquals(2.0F, player.getHealth());
        assertEquals(1, player.getMainHandItem().getCount());
        // Eggnog is a second healing item that must also be refused while sick.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.EGGNOG.get()));
        ItemTestSupport.useToCompletion(player, InteractionHand.MAIN_HAND);
        assertEquals(2.0F, player.getHealth());

        // The drink-all key drinks every Celeste potion carried, one by one.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Removes the sickness from the earlier drink, so the minor healing potion in the
        // inventory can be drunk.
        clearEffects(player);
        // Slots 3 and 7 are in the hotbar and slots 12 and 13 are in the main inventory, so the
        // key must look beyond the hotbar. The paper must stay untouched.
        player.getInventory().setItem(3, new ItemStack(ModItems.SHINE_POTION.get(), 2));
        player.getInventory().setItem(7, new ItemStack(ModItems.IRONSKIN_POTION.get()));
        player.getInventory().setItem(12, new ItemStack(ModItems.MINOR_HEALING_POTION.get()));
        player.getInventory().setItem(13, new ItemStack(Items.PAPER));
        // The key is held for one tick only, and that single press must empty the two Shine
        // potions and both other stacks.
        ClientInputHandler.DRINK_ALL_POTIONS_KEY.setDown(true);
        ItemTestSupport.game().tick();
        ClientInputHandler.DRINK_ALL_POTIONS_KEY.setDown(false);
        assertTrue(player.getInventory().getItem(3).isEmpty());
        assertTrue(player.getInventory().getItem(7).isEmpty());
        assertTrue(player.getInventory().getItem(12).isEmpty());
        assertEquals(1, player.getInventory().getItem(13).getCount());
        assertTrue(player.hasEffect(CelesteEffects.SHINE) && player.hasEffect(CelesteEffects.IRONSKIN));
        assertTrue(player.hasEffect(CelesteEffects.POTION_SICKNESS));
    }

    @Test
    void effectFamiliesDoWhatTheirHandlersSay() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 8);

        // Block proximity: a heart statue within 15 blocks gives Heart Lamp on the next second.
        ItemTestSupport.level().setBlockAndUpdate(new BlockPos(X + 5, 65, 5), ModBlocks.STATUE_HEART.get().defaultBlockState());
        // Twenty ticks is one second, the interval the proximity check runs on.
        ItemTestSupport.game().tick(20);
        assertTrue(player.hasEffect(CelesteEffects.HEART_LAMP));

        // Regeneration effect (Campfire): heals every 50 ticks, also when infinite.
        player.setHealth(10.0F);
        // A duration of -1 is the infinite duration. Sixty ticks cover at least one 50-tick heal.
        player.addEffect(new MobEffectInstance(CelesteEffects.CAMPFIRE_EFFECT, -1, 0));
        ItemTestSupport.game().tick(60);
        assertTrue(player.getHealth() > 10.0F, "an infinite Campfire effect heals");

        // Damage over time: Cursed Inferno burns 1 per second.
        player.setHealth(20.0F);
        player.addEffect(new MobEffectInstance(CelesteEffects.CURSED_INFERNO, 100, 0));
        // At 1 damage per second, 45 ticks cost about 2 health; the range from 16 to 18 allows for
        // where the ticks fall within each second.
        ItemTestSupport.game().tick(45);
        assertTrue(player.getHealth() <= 18.0F && player.getHealth() >= 16.0F, "health " + player.getHealth());

        // Marker handled in events: Thorns returns 30% (at least 1) of a hit to the attacker.
        Zombie zombie = spawnZombie(player, X + 2.5, 2.5);
        player.addEffect(new MobEffectInstance(CelesteEffects.THORNS, 200, 0));
        float zombieHealth = zombie.getHealth();
        // A 4-damage hit returns 30%, which is 1.2, above the minimum of 1.
        player.hurt(player.damageSources().mobAttack(zombie), 4.0F);
        assertTrue(zombie.getHealth() < zombieHealth, "thorns hurt the attacker");

        // Spawn modifier: Calm lowers the local monster cap from 20 to 15.
        player.addEffect(new MobEffectInstance(CelesteEffects.CALM_EFFECT, 200, 0));
        // The list already holds the thorns zombie, so 15 more are spawned to reach 16. That is
        // above the Calm cap of 15 but below the normal 20, so only Calm decides the outcome.
        while (zombies.size() < 16) {
            spawnZombie(player, X + 4.5, 4.5);
        }
        // The candidate is never added to the level; it only carries a position for the spawn
        // check.
        Zombie candidate = new Zombie(EntityType.ZOMBIE, player.serverLevel());
        candidate.setPos(X + 6.5, 65.0, 6.5);
        // Posting returns the event, whose result shows whether a handler refused the spawn.
        MobSpawnEvent.PositionCheck check = NeoForge.EVENT_BUS.post(
                new MobSpawnEvent.PositionCheck(candidate, player.serverLevel(), MobSpawnType.NATURAL));
        assertEquals(MobSpawnEvent.PositionCheck.Result.FAIL, check.getResult());
        player.removeEffect(CelesteEffects.CALM_EFFECT);
        check = NeoForge.EVENT_BUS.post(new MobSpawnEvent.PositionCheck(candidate, player.serverLevel(), MobSpawnType.NATURAL));
        // Without Calm the same 16 zombies are under the cap, so the handler leaves the result as
        // DEFAULT.
        assertEquals(MobSpawnEvent.PositionCheck.Result.DEFAULT, check.getResult());
    }

    /**
     * Adds a zombie at y 65 and records it for tearDown.
     */
    private Zombie spawnZombie(ServerPlayer player, double x, double z) {
        Zombie zombie = new Zombie(EntityType.ZOMBIE, player.serverLevel());
        zombie.setPos(x, 65.0, z);
        player.serverLevel().addFreshEntity(zombie);
        zombies.add(zombie);
        return zombie;
    }

    @Test
    void holidayFoodsNourishByTierAndKeepHungerFull() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 4);
        // A hunger level of 6 makes the refill to 20 visible.
        player.getFoodData().setFoodLevel(6);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CHRISTMAS_PUDDING.get(), 2));
        ItemTestSupport.useToCompletion(player, InteractionHand.MAIN_HAND);
        assertEquals(NourishmentTier.WELL_FED, NourishmentEvents.activeTier(player));
        // A slack of 5 ticks allows for the ticks that pass while eating.
        assertEquals(NourishmentEvents.HOLIDAY_FOOD_DURATION_TICKS, player.getEffect(CelesteEffects.WELL_FED).getDuration(), 5);
        // Holiday food leaves hunger full, going from 6 to 20.
        assertEquals(20, player.getFoodData().getFoodLevel());

        // A cookie is the stronger tier and replaces Well Fed; the pudding then cannot bring it back.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SUGAR_COOKIE.get()));
        ItemTestSupport.useToCompletion(player, InteractionHand.MAIN_HAND);
        assertEquals(NourishmentTier.PLENTY_SATISFIED, NourishmentEvents.activeTier(player));
        assertFalse(player.hasEffect(CelesteEffects.WELL_FED));
        // A weaker-tier food eaten while the stronger tier is active must not restore Well Fed.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CHRISTMAS_PUDDING.get()));
        ItemTestSupport.useToCompletion(player, InteractionHand.MAIN_HAND);
        assertFalse(player.hasEffect(CelesteEffects.WELL_FED));
        // The stronger tier's movement-speed modifier, found by its id, carries that tier's
        // amount.
        assertEquals(NourishmentTier.PLENTY_SATISFIED.movementSpeed(),
                player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED)
                        .getModifier(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("celestemod",
                                "nourishment_movement_speed_plenty_satisfied")).amount(), 1.0E-9);
    }
}
