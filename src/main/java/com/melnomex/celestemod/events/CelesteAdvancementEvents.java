/*
 * Grants the mod's advancements from server-side game events and from hooks called by other mod
 * code, each under the single criterion "celeste". Every grant goes through award, which also
 * grants the advancement's group; a first_step grant instead grants the root and all four groups.
 * Goals with several steps are kept in the player's persistent data as boolean flags or bit masks.
 * One handler sets a flag, for example breaking a crystal heart, crafting a mana crystal, a long
 * fall or carrying many coins, and a later handler reads it and sometimes clears it. A tick
 * handler rescans the inventory every ten ticks, so items count even when no pickup or craft event
 * fired.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.entity.monster.CelesteSlimeEntity;
import com.melnomex.celestemod.entity.summon.MinionManager;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.currency.CoinEconomy;
import com.melnomex.celestemod.mechanics.rarity.ItemRarity;
import com.melnomex.celestemod.mechanics.rarity.RarityLoader;

import java.util.Locale;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class CelesteAdvancementEvents {
    /**
     * Serves both as the criterion name each advancement is awarded under and as the path of the
     * root advancement granted together with first_step.
     */
    private static final String CRITERION = "celeste";
    /**
     * Long bit set in persistent data, one bit per ItemRarity ordinal. Reordering that enum would
     * change the meaning of masks already saved.
     */
    private static final String RARITY_MASK_TAG = "celestemod.advancement_rarity_mask";
    /**
     * Int bit set of slime kinds killed, using bits 0 to 8 as assigned in trackSlime.
     */
    private static final String SLIME_MASK_TAG = "celestemod.advancement_slime_mask";
    /**
     * Set by onLivingFall and consumed by onFallDamage, so a long fall and the damage it causes
     * are linked across two events.
     */
    private static final String LONG_FALL_TAG = "celestemod.advancement_long_fall";
    /**
     * Set when a crystal heart block is broken. It is a precondition for COLLECTED_HEART_TAG, and
     * both are needed for heartbreaker.
     */
    private static final String BROKEN_HEART_TAG = "celestemod.advancement_heart_broken";
    private static final String COLLECTED_HEART_TAG = "celestemod.advancement_heart_collected";
    /**
     * Set by crafting a mana crystal and consumed by onManaCrystalUsed to grant star_power.
     */
    private static final String CRAFTED_MANA_TAG = "celestemod.advancement_mana_crystal_crafted";
    /**
     * Coin value needed for price_of_greed. It is separate from the 10,000 threshold used for
     * rich_kid.
     */
    private static final long LARGE_COIN_VALUE = 100_000L;
    private static final String[] ACHIEVEMENT_GROUPS = {
            "combat", "exploration", "equipment", "collection"
    };

    private CelesteAdvancementEvents() {
    }

    /**
     * Grants the advancement and then its group. For example, award(player, "lucky") grants lucky
     * and then exploration. Unknown ids do nothing, because awardDirect skips a failed lookup.
     */
    public static void award(ServerPlayer player, String advancementId) {
        awardDirect(player, advancementId);

        // first_step has no group, so it returns early after granting the root and every group.
        if ("first_step".equals(advancementId)) {
            awardDirect(player, CRITERION);
            for (String group : ACHIEVEMENT_GROUPS) {
                awardDirect(player, group);
            }
            return;
        }

        String group = groupFor(advancementId);
        if (group != null) {
            awardDirect(player, group);
        }
    }

    /**
     * Resolves celestemod:<advancementId> on the server. An advancement that is not loaded is
     * skipped silently.
     */
    private static void awardDirect(ServerPlayer player, String advancementId) {
        AdvancementHolder advancement = player.server.getAdvancements().get(id(advancementId));
        if (advancement != null) {
            player.getAdvancements().award(advancement, CRITERION);
        }
    }

    /**
     * Returns null for ids outside these lists, such as first_step or the group ids themselves, so
     * award grants no group for them.
     */
    private static String groupFor(String advancementId) {
        return switch (advancementId) {
            case "perfect_defense", "return_to_sender", "baby_shark", "bone_breaker", "pretty_in_pink",
                 "gelatinous_tour", "like_a_boss", "until_death", "let_me_solo_him" -> "combat";
            case "wow_brilliant", "bottom_of_the_pit", "heartbreaker", "in_orbit", "delicate_situation",
                 "lucky" -> "exploration";
            case "a_complaint_to_make", "heavy_metal", "miner_to_fire", "matching_outfits", "prepared_adventurer",
                 "star_power", "what_army" -> "equipment";
            case "rich_kid", "price_of_greed", "beyond_rare", "legendary_glow", "rarity_collector",
                 "not_supposed_to_be_here" -> "collection";
            default -> null;
        };
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("celestemod", path);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Runs only on the server, and only when tickCount is a multiple of 10, which keeps the
        // full inventory scan off most ticks.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 10 != 0) {
            return;
        }

        // Filled only from the main inventory. Armor and offhand stacks never count toward
        // prepared_adventurer.
        boolean hasCombat = false;
        boolean hasMining = false;
        boolean hasHealing = false;
        for (ItemStack stack : player.getInventory().items) {
            if (stack.isEmpty()) {
                continue;
            }
            inspectObtainedStack(player, stack);

            if (stack.is(ModItems.BONE_PICKAXE.get())) {
                award(player, "a_complaint_to_make");
            }
            if (stack.is(ModItems.GOLD_COIN.get())) {
                award(player, "rich_kid");
            }
            if (stack.is(Items.ANVIL) || stack.is(ModItems.LEAD_ANVIL.get())) {
                award(player, "heavy_metal");
            }
            if (stack.is(ModItems.MOLTEN_PICKAXE.get())) {
                award(player, "miner_to_fire");
            }
            if (stack.is(ModItems.MINISHARK.get())) {
                award(player, "baby_shark");
            }

            // The |= keeps each flag once set, so the three kinds can come from different stacks
            // in the same scan.
            hasCombat |= isCombatItem(stack);
            hasMining |= stack.getItem() instanceof DiggerItem;
            hasHealing |= isHealingItem(stack);
        }

        // Armor and offhand slots only go through inspectObtainedStack. inspectObtainedStack
        // ignores empty stacks, so no isEmpty check is needed here.
        for (ItemStack stack : player.getInventory().armor) {
            inspectObtainedStack(player, stack);
        }
        for (ItemStack stack : player.getInventory().offhand) {
            inspectObtainedStack(player, stack);
        }

        if (hasCombat && hasMining && hasHealing) {
            award(player, "prepared_adventurer");
        }
        if (hasCompleteArmorSet(player)) {
            award(player, "matching_outfits");
        }
        // Nine or more owned minions are needed.
        if (MinionManager.countOwnedMinions(player) >= 9) {
            award(player, "what_army");
        }
        // Checks against the topmost buildable block row. For example, a max build height of 320
        // requires Y of at least 319.
        if (player.getY() >= player.level().getMaxBuildHeight() - 1) {
            award(player, "in_orbit");
        }
        if (CoinEconomy.getPlayerCoinValue(player) >= LARGE_COIN_VALUE) {
            // The flag stays set after the coins are spent. This class never clears it, and
            // onPlayerDeath reads it.
            player.getPersistentData().putBoolean("celestemod.carried_large_coin_value", true);
        }
        // rich_kid can come either from holding a gold coin item or from a total coin value of at
        // least 10,000.
        if (CoinEconomy.getPlayerCoinValue(player) >= 10_000L) {
            award(player, "rich_kid");
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        AdvancementHolder firstStep = player.server.getAdvancements().get(id("first_step"));
        if (firstStep != null && player.getAdvancements().getOrStartProgress(firstStep).isDone()) {
            awardDirect(player, CRITERION);
            for (String group : ACHIEVEMENT_GROUPS) {
                awardDirect(player, group);
            }
        }
    }

    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Post event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            inspectObtainedStack(player, event.getOriginalStack());
        }
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack stack = event.getCrafting();
        inspectObtainedStack(player, stack);
        if (stack.is(ModItems.MANA_CRYSTAL.get())) {
            player.getPersistentData().putBoolean(CRAFTED_MANA_TAG, true);
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        if (isOre(event.getState().getBlock())) {
            award(player, "wow_brilliant");
        }
        if (event.getState().is(ModBlocks.CRYSTAL_HEART.get())) {
            player.getPersistentData().putBoolean(BROKEN_HEART_TAG, true);
        }
    }

    @SubscribeEvent
    public static void onDimensionChanged(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Only entering the Nether counts. Entering other dimensions is ignored.
        if (event.getEntity() instanceof ServerPlayer player && event.getTo() == Level.NETHER) {
            award(player, "bottom_of_the_pit");
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Entity defeated = event.getEntity();
        if (defeated.getType() == ModEntities.UNDEAD_MINER.get()) {
            award(player, "bone_breaker");
        }
        if (defeated.getType() == ModEntities.PINKY_SLIME.get()) {
            award(player, "pretty_in_pink");
        }
        // Pinky slimes take part in both pretty_in_pink and the slime collection. Other slime
        // kinds are matched through CelesteSlimeEntity.
        if (defeated.getType() == ModEntities.PINKY_SLIME.get() || defeated instanceof CelesteSlimeEntity) {
            trackSlime(player, defeated);
        }
    }

    /**
     * LOWEST priority lets this handler see the cancel state and distance after other handlers
     * have changed them. A fall of 20 blocks or more sets the flag.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingFall(LivingFallEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (event.getDistance() >= 20.0F) {
            player.getPersistentData().putBoolean(LONG_FALL_TAG, true);
        }
    }

    @SubscribeEvent
    public static void onFallDamage(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !event.getSource().is(DamageTypes.FALL)
                || !player.getPersistentData().getBoolean(LONG_FALL_TAG)) {
            return;
        }
        player.getPersistentData().remove(LONG_FALL_TAG);
        if (player.isAlive() && player.getHealth() < player.getMaxHealth() * 0.1F) {
            award(player, "lucky");
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        boolean carriedLargeValue = player.getPersistentData().getBoolean("celestemod.carried_large_coin_value");
        if (carriedLargeValue || CoinEconomy.getPlayerCoinValue(player) >= LARGE_COIN_VALUE) {
            award(player, "price_of_greed");
        }
    }

    /**
     * Hook for the parry code. Each successful parry calls award again.
     */
    public static void onParrySuccess(ServerPlayer player, Entity source) {
        award(player, "perfect_defense");
    }

    /**
     * Hook for reflected projectiles that hit something.
     */
    public static void onReflectedProjectileHit(ServerPlayer player) {
        award(player, "return_to_sender");
    }

    /**
     * Needs both flags: a crystal heart block was broken, and then a crystal heart item was
     * obtained. Both are cleared after the award, so the sequence must be done again from the
     * start.
     */
    public static void onCrystalHeartUsed(ServerPlayer player) {
        if (player.getPersistentData().getBoolean(BROKEN_HEART_TAG)
                && player.getPersistentData().getBoolean(COLLECTED_HEART_TAG)) {
            award(player, "heartbreaker");
            player.getPersistentData().remove(BROKEN_HEART_TAG);
            player.getPersistentData().remove(COLLECTED_HEART_TAG);
        }
    }

    /**
     * Grants star_power only if a mana crystal was crafted earlier. The flag is cleared, so each
     * later grant needs another craft.
     */
    public static void onManaCrystalUsed(ServerPlayer player) {
        if (player.getPersistentData().getBoolean(CRAFTED_MANA_TAG)) {
            award(player, "star_power");
            player.getPersistentData().remove(CRAFTED_MANA_TAG);
        }
    }

    /**
     * Shared by the tick scan, pickup and crafting, so the same item can be inspected many times.
     * Each check depends only on the stack and the stored flags.
     */
    private static void inspectObtainedStack(ServerPlayer player, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        if (isCelesteItem(stack)) {
            award(player, "first_step");
            trackRarity(player, stack);
        }
        if (stack.is(ModItems.MOLTEN_PICKAXE.get())) {
            award(player, "miner_to_fire");
        }
        if (stack.is(ModItems.MINISHARK.get())) {
            award(player, "baby_shark");
        }
        // COLLECTED_HEART_TAG is set only while BROKEN_HEART_TAG is already set. Obtaining the
        // item before breaking a block does not count.
        if (stack.is(ModItems.CRYSTAL_HEART.get()) && player.getPersistentData().getBoolean(BROKEN_HEART_TAG)) {
            player.getPersistentData().putBoolean(COLLECTED_HEART_TAG, true);
        }
    }

    /**
     * MASTER and DONATOR items never enter the mask. MASTER grants not_supposed_to_be_here, and
     * DONATOR grants nothing here.
     */
    private static void trackRarity(ServerPlayer player, ItemStack stack) {
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        ItemRarity rarity = RarityLoader.getRarity(itemId);
        if (rarity == ItemRarity.MASTER || rarity == ItemRarity.DONATOR) {
            if (rarity == ItemRarity.MASTER) {
                award(player, "not_supposed_to_be_here");
            }
            return;
        }
        // Any rarity whose level is at least SUPER_RARE's level counts for beyond_rare.
        if (rarity == ItemRarity.SUPER_RARE || rarity.getLevel() >= ItemRarity.SUPER_RARE.getLevel()) {
            award(player, "beyond_rare");
        }
        if (rarity == ItemRarity.PINK) {
            award(player, "legendary_glow");
        }

        long mask = player.getPersistentData().getLong(RARITY_MASK_TAG);
        // Sets the bit for this rarity. For example, ordinal 2 ORs in 1L << 2 = 4. The mask can
        // hold at most 64 rarities.
        mask |= 1L << rarity.ordinal();
        player.getPersistentData().putLong(RARITY_MASK_TAG, mask);
        // The required mask is rebuilt on every call from every rarity except MASTER and DONATOR.
        // rarity_collector is granted once every one of those bits is set.
        long required = 0L;
        for (ItemRarity candidate : ItemRarity.values()) {
            if (candidate != ItemRarity.MASTER && candidate != ItemRarity.DONATOR) {
                required |= 1L << candidate.ordinal();
            }
        }
        if ((mask & required) == required) {
            award(player, "rarity_collector");
        }
    }

    private static void trackSlime(ServerPlayer player, Entity defeated) {
        // Pinky slimes are matched by type. Other slimes are matched by registry path, whatever
        // their namespace, and unlisted paths map to bit 0 and are ignored.
        String key = defeated.getType() == ModEntities.PINKY_SLIME.get()
                ? "pinky"
                : BuiltInRegistries.ENTITY_TYPE.getKey(defeated.getType()).getPath();
        int bit = switch (key) {
            case "pinky" -> 1 << 0;
            case "green_slime" -> 1 << 1;
            case "blue_slime" -> 1 << 2;
            case "red_slime" -> 1 << 3;
            case "purple_slime" -> 1 << 4;
            case "yellow_slime" -> 1 << 5;
            case "black_slime" -> 1 << 6;
            case "sand_slime" -> 1 << 7;
            case "ice_slime" -> 1 << 8;
            default -> 0;
        };
        if (bit == 0) {
            return;
        }
        int mask = player.getPersistentData().getInt(SLIME_MASK_TAG) | bit;
        player.getPersistentData().putInt(SLIME_MASK_TAG, mask);
        // 0b111_111_111 is 511, all nine bits 0 to 8, so every listed slime kind must have been
        // killed at least once.
        if ((mask & 0b111_111_111) == 0b111_111_111) {
            award(player, "gelatinous_tour");
        }
    }

    /**
     * Any item registered under the celestemod namespace counts, whatever its kind.
     */
    private static boolean isCelesteItem(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().equals("celestemod");
    }

    /**
     * Matches paths such as deepslate_iron_ore and ores from any namespace that end in _ore, plus
     * ancient_debris.
     */
    private static boolean isOre(Block block) {
        String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
        return path.endsWith("_ore") || path.equals("ancient_debris");
    }

    private static boolean isCombatItem(ItemStack stack) {
        return stack.getItem() instanceof SwordItem
                || stack.getItem() instanceof BowItem
                || stack.getItem() instanceof TridentItem;
    }

    private static boolean isHealingItem(ItemStack stack) {
        return stack.is(ModItems.MINOR_HEALING_POTION.get())
                || stack.is(ModItems.HEALING_POTION.get())
                || stack.is(ModItems.RESTORATION_POTION.get())
                || (stack.is(Items.POTION) && isHealingPotion(stack));
    }

    /**
     * getOrDefault with EMPTY handles potions that have no contents component. Only the plain
     * potion item is checked, not splash or lingering.
     */
    private static boolean isHealingPotion(ItemStack stack) {
        PotionContents contents = stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        return contents.is(Potions.HEALING) || contents.is(Potions.STRONG_HEALING);
    }

    /**
     * Armor slots run from index 0 for boots to index 3 for helmet. A null helmet key fails at
     * once, and equals(null) is false for the other slots.
     */
    private static boolean hasCompleteArmorSet(Player player) {
        String helmet = armorSetKey(player.getInventory().armor.get(3));
        String chest = armorSetKey(player.getInventory().armor.get(2));
        String legs = armorSetKey(player.getInventory().armor.get(1));
        String boots = armorSetKey(player.getInventory().armor.get(0));
        return helmet != null
                && helmet.equals(chest)
                && helmet.equals(legs)
                && helmet.equals(boots);
    }

    /**
     * Derives a set name by removing the slot suffix, for example iron_chestplate gives iron. The
     * namespace is ignored, and items whose path lacks the expected suffix, or any other armor
     * type, give null and never form a set.
     */
    private static String armorSetKey(ItemStack stack) {
        if (!(stack.getItem() instanceof ArmorItem armor)) {
            return null;
        }
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        String suffix = switch (armor.getType()) {
            case HELMET -> "_helmet";
            case CHESTPLATE -> "_chestplate";
            case LEGGINGS -> "_leggings";
            case BOOTS -> "_boots";
            default -> null;
        };
        return suffix != null && path.endsWith(suffix)
                ? path.substring(0, path.length() - suffix.length()).toLowerCase(Locale.ROOT)
                : null;
    }
}
