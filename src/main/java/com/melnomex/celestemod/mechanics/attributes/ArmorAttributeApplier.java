/*
 * When the server's defense system is enabled, replaces the stats of every vanilla ArmorItem
 * stack. Vanilla armor, toughness, knockback resistance and magic resistance modifiers are
 * removed, and per-slot config values for the mod's DEFENSE, knockback resistance and magic
 * resistance are added. refreshEquippedArmor does the equivalent directly on a player's live
 * attribute instances for the four armor slots, so a config change takes effect without
 * re-equipping. With the system off, that method restores the items' native modifiers. Every
 * modifier id is the base path plus the slot name, so each slot's modifier stays separate.
 */
package com.melnomex.celestemod.mechanics.attributes;

import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.events.MagicArmorEvents;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

/**
 * Applies server-configured armor attributes to vanilla armor items.
 */
@EventBusSubscriber(modid = "celestemod")
public final class ArmorAttributeApplier {
    /**
     * Only the paths of these ids are used when building modifiers; slotModifierId appends the
     * slot, giving for example "celestemod:armor_config_value_chest".
     */
    public static final ResourceLocation ARMOR_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("celestemod", "armor_config_value");
    public static final ResourceLocation KNOCKBACK_RESISTANCE_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("celestemod", "armor_config_knockback_resistance");
    public static final ResourceLocation MAGIC_RESISTANCE_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("celestemod", "armor_config_magic_resistance");

    private ArmorAttributeApplier() {
    }

    @SubscribeEvent
    public static void onItemAttributeModifier(ItemAttributeModifierEvent event) {
        // With the config off, armor keeps its vanilla modifiers untouched.
        if (!ServerConfig.DEFENSE_SYSTEM.get()) {
            return;
        }

        ItemStack stack = event.getItemStack();
        if (!(stack.getItem() instanceof ArmorItem armorItem)) {
            return;
        }

        ArmorAttributesConfig.ArmorStats stats = ArmorAttributesConfig.getServerStats(stack.getItem());

        // Replace vanilla armor stats with CelesteMod's defense attribute.
        event.removeAllModifiersFor(Attributes.ARMOR);
        // Toughness is removed and not replaced, so armor under this system grants no toughness.
        event.removeAllModifiersFor(Attributes.ARMOR_TOUGHNESS);
        event.removeAllModifiersFor(Attributes.KNOCKBACK_RESISTANCE);
        // Existing magic resistance is removed first, so only the config value below remains.
        event.removeAllModifiersFor(ModAttributes.MAGIC_RESISTANCE);

        // Defense is always added, even at zero; the two resistances are added only when their
        // magnitude exceeds 0.0001.
        event.addModifier(
                ModAttributes.DEFENSE,
                new AttributeModifier(
                        slotModifierId(ARMOR_MODIFIER_ID.getPath(), armorItem),
                        stats.defense(),
                        AttributeModifier.Operation.ADD_VALUE
                ),
                EquipmentSlotGroup.bySlot(armorItem.getEquipmentSlot())
        );

        if (Math.abs(stats.knockbackResistance()) > 0.0001) {
            event.addModifier(
                    Attributes.KNOCKBACK_RESISTANCE,
                    new AttributeModifier(
                            slotModifierId(KNOCKBACK_RESISTANCE_MODIFIER_ID.getPath(), armorItem),
                            stats.knockbackResistance(),
                            AttributeModifier.Operation.ADD_VALUE
                    ),
                    EquipmentSlotGroup.bySlot(armorItem.getEquipmentSlot())
            );
        }

        if (Math.abs(stats.magicResistance()) > 0.0001) {
            event.addModifier(
                    ModAttributes.MAGIC_RESISTANCE,
                    new AttributeModifier(
                            slotModifierId(MAGIC_RESISTANCE_MODIFIER_ID.getPath(), armorItem),
                            stats.magicResistance(),
                            AttributeModifier.Operation.ADD_VALUE
                    ),
                    EquipmentSlotGroup.bySlot(armorItem.getEquipmentSlot())
            );
        }
    }

    /**
     * Reapply config-driven armor attributes onto a player's currently equipped armor.
     */
    public static void refreshEquippedArmor(Player player) {
        MagicArmorEvents.refreshEquippedDefense(player);

        // Only the four armor slots are checked, and stacks that are not ArmorItems are skipped.
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        }) {
            ItemStack stack = player.getItemBySlot(slot);
            if (!(stack.getItem() instanceof ArmorItem armorItem)) {
                continue;
            }

            // Remove the item's native modifiers and our config modifiers before reapplying.
            stack.forEachModifier(slot, (attribute, modifier) ->
                    removeModifier(player.getAttribute(attribute), modifier.id()));
            // The config ids are removed whatever the config state, so switching the system off
            // leaves no stale defense or resistance behind.
            removeModifier(player.getAttribute(ModAttributes.DEFENSE), slotModifierId(ARMOR_MODIFIER_ID.getPath(), armorItem));
            removeModifier(player.getAttribute(Attributes.KNOCKBACK_RESISTANCE),
                    slotModifierId(KNOCKBACK_RESISTANCE_MODIFIER_ID.getPath(), armorItem));
            removeModifier(player.getAttribute(ModAttributes.MAGIC_RESISTANCE),
                    slotModifierId(MAGIC_RESISTANCE_MODIFIER_ID.getPath(), armorItem));

            // The config is read inside the loop, and both branches start from the cleared state
            // built above.
            if (!ServerConfig.DEFENSE_SYSTEM.get()) {
                // When the defense system is disabled, mirror the item's native modifiers live.
                stack.forEachModifier(slot, (attribute, modifier) ->
                        addModifier(player.getAttribute(attribute), modifier));
                continue;
            }

            // Apply the config-driven defense, knockback resistance and magic resistance instead.
            ArmorAttributesConfig.ArmorStats stats = ArmorAttributesConfig.getServerStats(stack.getItem());
            // Transient modifiers are not saved with the player, and addOrUpdate replaces an
            // existing modifier with the same id instead of failing on the duplicate.
            addModifier(player.getAttribute(ModAttributes.DEFENSE), new AttributeModifier(
                    slotModifierId(ARMOR_MODIFIER_ID.getPath(), armorItem),
                    stats.defense(),
                    AttributeModifier.Operation.ADD_VALUE
            ));
            if (Math.abs(stats.knockbackResistance()) > 0.0001) {
                addModifier(player.getAttribute(Attributes.KNOCKBACK_RESISTANCE), new AttributeModifier(
                        slotModifierId(KNOCKBACK_RESISTANCE_MODIFIER_ID.getPath(), armorItem),
                        stats.knockbackResistance(),
                        AttributeModifier.Operation.ADD_VALUE
                ));
            }
            if (Math.abs(stats.magicResistance()) > 0.0001) {
                addModifier(player.getAttribute(ModAttributes.MAGIC_RESISTANCE), new AttributeModifier(
                        slotModifierId(MAGIC_RESISTANCE_MODIFIER_ID.getPath(), armorItem),
                        stats.magicResistance(),
                        AttributeModifier.Operation.ADD_VALUE
                ));
            }
        }
    }

    /**
     * A null instance means the player lacks that attribute; the call is then skipped.
     */
    private static void removeModifier(AttributeInstance instance, ResourceLocation id) {
        if (instance != null) {
            instance.removeModifier(id);
        }
    }

    private static void addModifier(AttributeInstance instance, AttributeModifier modifier) {
        if (instance != null) {
            instance.addOrUpdateTransientModifier(modifier);
        }
    }

    /**
     * Example: prefix "armor_config_value" on a HEAD item gives
     * "celestemod:armor_config_value_head".
     */
    private static ResourceLocation slotModifierId(String prefix, ArmorItem armorItem) {
        String slotName = armorItem.getEquipmentSlot().name().toLowerCase(Locale.ROOT);
        return ResourceLocation.fromNamespaceAndPath("celestemod", prefix + "_" + slotName);
    }
}
