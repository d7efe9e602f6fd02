/*
 * Converts a modifier's multipliers into flat stat bonuses for one stack, then feeds the stored
 * bonuses into that item's attribute modifiers. calculateBonuses runs when a modifier is applied
 * or migrated. It takes a base damage and speed from the item's kind (gun, chronometer, bow stats,
 * or the item's own attribute modifiers) and scales them. onItemAttributeModifier later reads the
 * stored bonuses from ModifierData. It adds them as ADD_VALUE main-hand modifiers under fixed ids,
 * so repeated events replace old entries instead of stacking them.
 */
package com.melnomex.celestemod.mechanics.modifiers;

import com.melnomex.celestemod.items.custom.ChronometerItem;
import com.melnomex.celestemod.items.custom.RedRyderItem;
import com.melnomex.celestemod.mechanics.api.Modifier;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.ranged.BowStats;
import com.melnomex.celestemod.mechanics.ranged.BowStatsRegistry;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

@EventBusSubscriber(modid = "celestemod")
public final class ModifierAttributeHandler {
    /**
     * Each attribute has one fixed id, so its entry can be removed before it is added again; reach
     * uses two ids because it feeds both block and entity interaction range.
     */
    private static final ResourceLocation ATTACK_DAMAGE_ID = id("modifier_attack_damage");
    private static final ResourceLocation ATTACK_SPEED_ID = id("modifier_attack_speed");
    private static final ResourceLocation CRITICAL_CHANCE_ID = id("modifier_critical_chance");
    private static final ResourceLocation KNOCKBACK_ID = id("modifier_knockback");
    private static final ResourceLocation BLOCK_REACH_ID = id("modifier_block_reach");
    private static final ResourceLocation ENTITY_REACH_ID = id("modifier_entity_reach");

    private ModifierAttributeHandler() {
    }

    @SubscribeEvent
    public static void onItemAttributeModifier(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        if (!ModifierData.hasModifier(stack)) {
            return;
        }
        // Chronometer items get no modifier attributes from this event.
        if (stack.getItem() instanceof ChronometerItem) {
            return;
        }

        // Uses the stored values rather than recomputing them, except on the legacy gun and staff
        // path inside getBonuses.
        ModifierBonuses bonuses = ModifierData.getBonuses(stack);
        // Every bonus applies to the main hand only; mana cost, velocity, armor penetration and
        // summon tag damage are not turned into attributes here.
        replaceIfPresent(event, Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE_ID, bonuses.attackDamage(), EquipmentSlotGroup.MAINHAND);
        replaceIfPresent(event, Attributes.ATTACK_SPEED, ATTACK_SPEED_ID, bonuses.attackSpeed(), EquipmentSlotGroup.MAINHAND);
        replaceIfPresent(event, ModAttributes.CRITICAL_CHANCE, CRITICAL_CHANCE_ID, bonuses.criticalChance(), EquipmentSlotGroup.MAINHAND);
        replaceIfPresent(event, Attributes.ATTACK_KNOCKBACK, KNOCKBACK_ID, bonuses.knockback(), EquipmentSlotGroup.MAINHAND);
        replaceIfPresent(event, Attributes.BLOCK_INTERACTION_RANGE, BLOCK_REACH_ID, bonuses.reach(), EquipmentSlotGroup.MAINHAND);
        replaceIfPresent(event, Attributes.ENTITY_INTERACTION_RANGE, ENTITY_REACH_ID, bonuses.reach(), EquipmentSlotGroup.MAINHAND);
    }

    /**
     * Damage and speed are base times multiplier: a sword with an ADD_VALUE damage entry of 6.0
     * gets a base of 1.0 + 6.0 = 7.0, and a bonusDamage of 0.15 then gives a bonus of 1.05.
     */
    public static ModifierBonuses calculateBonuses(ItemStack stack, Modifier modifier) {
        ItemAttributeModifiers baseModifiers = getBaseModifiers(stack);
        BowStats bowStats = BowStatsRegistry.getBaseStats(stack).orElse(null);
        ChronometerItem chronometer = stack.getItem() instanceof ChronometerItem chr
                ? chr : null;
        RedRyderItem gun =
                stack.getItem() instanceof RedRyderItem redRyder ? redRyder : null;
        // Precedence is gun, then chronometer, then registered bow stats, then the item's
        // attribute modifiers on a base of 1.0.
        double baseDamage = gun != null ? gun.baseStats().damage()
                : chronometer != null ? chronometer.stats().damage()
                : bowStats != null ? bowStats.damage()
                : computeAttribute(baseModifiers, Attributes.ATTACK_DAMAGE, EquipmentSlot.MAINHAND, 1.0);
        // A chronometer's speed is uses per second, so a useTime of 10 ticks gives 2.0; guns and
        // bows use 1.0, which makes the bonus equal to the raw attackSpeed multiplier.
        double baseSpeed = gun != null ? 1.0
                : chronometer != null ? 20.0 / chronometer.stats().useTime()
                : bowStats != null ? 1.0
                : computeAttribute(baseModifiers, Attributes.ATTACK_SPEED, EquipmentSlot.MAINHAND, 4.0);

        // Only the first two fields scale with a base; the rest are the modifier's raw values,
        // rounded, and size fills the reach field.
        return new ModifierBonuses(
                round(baseDamage * modifier.bonusDamage()),
                round(baseSpeed * modifier.attackSpeed()),
                round(modifier.criticalChance()),
                round(modifier.knockback()),
                round(modifier.size()),
                round(modifier.manaCost()),
                round(modifier.velocity()),
                round(modifier.armorPenetration()),
                round(modifier.summonTagDamage())
        );
    }

    /**
     * Falls back to the item's default modifiers when the stack's component is missing or empty,
     * so plain stacks still yield their base stats.
     */
    static ItemAttributeModifiers getBaseModifiers(ItemStack stack) {
        ItemAttributeModifiers modifiers = stack.getOrDefault(
                DataComponents.ATTRIBUTE_MODIFIERS,
                ItemAttributeModifiers.EMPTY
        );
        if (modifiers.modifiers().isEmpty()) {
            modifiers = stack.getItem().getDefaultAttributeModifiers(stack);
        }
        return modifiers;
    }

    /**
     * Applies entries in list order, so an ADD_MULTIPLIED_TOTAL entry scales only what was summed
     * before it; for example, base 4.0 with an ADD_VALUE of -2.4 gives 1.6.
     */
    static double computeAttribute(ItemAttributeModifiers modifiers, Holder<Attribute> attribute,
                                          EquipmentSlot slot, double baseValue) {
        double total = baseValue;
        for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
            // Entries for other attributes, or for slot groups that do not include the given slot,
            // are skipped.
            if (!entry.attribute().equals(attribute) || !entry.slot().test(slot)) {
                continue;
            }

            double amount = entry.modifier().amount();
            total += switch (entry.modifier().operation()) {
                case ADD_VALUE -> amount;
                case ADD_MULTIPLIED_BASE -> amount * baseValue;
                case ADD_MULTIPLIED_TOTAL -> amount * total;
            };
        }
        return total;
    }

    private static void replaceIfPresent(ItemAttributeModifierEvent event, Holder<Attribute> attribute,
                                         ResourceLocation id, double amount, EquipmentSlotGroup slot) {
        // Removing first stops repeated events from duplicating the entry; a zero amount leaves
        // the attribute with no modifier under this id.
        event.removeModifier(attribute, id);
        if (amount != 0.0) {
            event.addModifier(attribute, new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE), slot);
        }
    }

    /**
     * Rounds to two decimals: 1.056 becomes 105.6, then 106, then 1.06.
     */
    private static double round(double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("celestemod", path);
    }
}
