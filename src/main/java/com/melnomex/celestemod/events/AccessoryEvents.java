/*
 * Keeps a server-side player's attribute modifiers and fire resistance in step with the
 * accessories equipped in Curios slots, driven by the post-tick player event. Each bonus has a
 * fixed modifier id. syncModifier adds or removes that modifier by comparing the wanted state with
 * whether the id is already present, so repeated ticks never stack a bonus. The toolbox reach
 * check runs every tick, the other checks only on every twentieth tick, and the ring and pendant
 * are further gated by the defense-system server config.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BrushItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Applies Curios accessory attribute modifiers and passive accessory effects.
 * The toolbox reach bonus is synced every tick; the other modifiers and the
 * passive effects are refreshed once per second.
 */
@EventBusSubscriber(modid = "celestemod")
public final class AccessoryEvents {

    /**
     * Fixed ids let syncModifier find and remove exactly the modifier it added on an earlier tick.
     */
    private static final ResourceLocation COPPER_RING_ID = id("accessory_copper_ring");
    private static final ResourceLocation SAPPHIRE_PENDANT_ID = id("accessory_sapphire_pendant");
    private static final ResourceLocation HUNTER_GLOVES_ID = id("accessory_hunter_gloves");
    private static final ResourceLocation TOOLBOX_REACH_ID = id("accessory_toolbox_reach");

    private AccessoryEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Modifiers and effects are only changed on the server.
        if (player.level().isClientSide) {
            return;
        }

        // Reach is re-evaluated every tick, so swapping the held item toggles the +1 block
        // interaction range at once; a building tool in either hand is enough.
        syncModifier(
                player,
                Attributes.BLOCK_INTERACTION_RANGE,
                TOOLBOX_REACH_ID,
                hasEquippedAccessory(player, ModItems.TOOLBOX)
                        && (isBuildingTool(player.getMainHandItem()) || isBuildingTool(player.getOffhandItem())),
                1.0D,
                AttributeModifier.Operation.ADD_VALUE
        );

        // Checks below this point can lag behind equipping or removing an accessory by up to 19
        // ticks.
        if (player.tickCount % 20 != 0) {
            return;
        }

        // With the config off, shouldHave is false for the ring and pendant, so modifiers they
        // added earlier are removed on the next pass.
        boolean defenseSystemEnabled = ServerConfig.DEFENSE_SYSTEM.get();
        syncModifier(player, ModAttributes.DEFENSE, COPPER_RING_ID, defenseSystemEnabled && hasEquippedAccessory(player, ModItems.COPPER_RING), 2.0D, AttributeModifier.Operation.ADD_VALUE);
        syncModifier(player, ModAttributes.MAGIC_RESISTANCE, SAPPHIRE_PENDANT_ID, defenseSystemEnabled && hasEquippedAccessory(player, ModItems.SAPPHIRE_PENDANT), 0.05D, AttributeModifier.Operation.ADD_VALUE);
        syncModifier(player, ModAttributes.CRITICAL_CHANCE, HUNTER_GLOVES_ID, hasEquippedAccessory(player, ModItems.HUNTER_GLOVES), 0.05D, AttributeModifier.Operation.ADD_VALUE);

        if (hasEquippedAccessory(player, ModItems.HELLSTONE_AMULET)) {
            // The 40-tick duration outlasts the 20-tick refresh interval, so fire resistance never
            // lapses while the amulet is worn and lingers for up to 40 ticks after it is removed.
            player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 40, 0, true, false, true));
        }
    }

    /**
     * Modifiers are added as transient, so they are not saved with the player and are restored by
     * the next sync after loading.
     */
    private static void syncModifier(Player player, Holder<Attribute> attribute, ResourceLocation id,
                                     boolean shouldHave, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) {
            return;
        }

        // Presence is checked by id only, so an existing modifier is kept even if its amount or
        // operation differ from the arguments.
        boolean hasModifier = instance.getModifier(id) != null;
        if (shouldHave && !hasModifier) {
            instance.addTransientModifier(new AttributeModifier(id, amount, operation));
        } else if (!shouldHave && hasModifier) {
            instance.removeModifier(id);
        }
    }

    /**
     * A player with no Curios inventory counts as having nothing equipped.
     */
    public static boolean hasEquippedAccessory(Player player, Supplier<? extends Item> item) {
        return CuriosApi.getCuriosInventory(player)
                .map(handler -> handler.isEquipped(item.get()))
                .orElse(false);
    }

    /**
     * Empty stacks never count; otherwise a block item, a digger, shears or brush item, or any
     * stack tagged as a pickaxe, axe, shovel or hoe qualifies.
     */
    static boolean isBuildingTool(ItemStack stack) {
        return !stack.isEmpty() && (stack.getItem() instanceof BlockItem
                || stack.getItem() instanceof DiggerItem
                || stack.getItem() instanceof ShearsItem
                || stack.getItem() instanceof BrushItem
                || stack.is(ItemTags.PICKAXES)
                || stack.is(ItemTags.AXES)
                || stack.is(ItemTags.SHOVELS)
                || stack.is(ItemTags.HOES));
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("celestemod", path);
    }
}
