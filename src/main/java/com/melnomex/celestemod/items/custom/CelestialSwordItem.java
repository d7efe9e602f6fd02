/*
 * An abstract iron-tier sword built from a WeaponStats block. Its attribute modifiers are derived
 * so the wielder's totals match the stated damage, use time, knockback and critical chance.
 * effectiveStats adds the stack's modifier bonuses to the base stats to give a new stat set.
 * Subclasses supply the projectile firing and can supply a tooltip description key.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.modifiers.ModifierBonuses;
import com.melnomex.celestemod.mechanics.modifiers.ModifierData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public abstract class CelestialSwordItem extends SwordItem {
    private static final double PLAYER_BASE_CRITICAL_CHANCE = 0.05D;

    private final WeaponStats baseStats;

    protected CelestialSwordItem(String id, WeaponStats stats, Properties properties) {
        // The attributes are built from the stats and put into the properties before the super
        // call.
        super(Tiers.IRON, properties.attributes(createAttributes(id, stats)));
        // The base stats are kept unchanged; stack bonuses are applied only in effectiveStats.
        this.baseStats = stats;
    }

    public WeaponStats baseStats() {
        return this.baseStats;
    }

    /**
     * Returns a new record and leaves the base stats untouched. Damage, knockback, critical chance
     * and velocity are base plus bonus, each floored at 0.
     */
    public WeaponStats effectiveStats(ItemStack stack) {
        ModifierBonuses bonuses = ModifierData.getBonuses(stack);
        // Use time is turned into attacks per second before the bonus is added, with a floor of
        // 0.05 (400 ticks). For example, a 25-tick use time gives 0.8; with a +0.2 bonus that is
        // 1.0, which rounds back to 20 ticks.
        double attackSpeed = Math.max(0.05D, (20.0D / this.baseStats.useTime()) + bonuses.attackSpeed());
        return new WeaponStats(
            Math.max(0.0D, this.baseStats.damage() + bonuses.attackDamage()),
            Math.max(0.0D, this.baseStats.knockback() + bonuses.knockback()),
            Math.max(0.0D, this.baseStats.criticalChance() + bonuses.criticalChance()),
            Math.max(1, (int) Math.round(20.0D / attackSpeed)),
            Math.max(0.0D, this.baseStats.velocity() + bonuses.velocity())
        );
    }

    public abstract boolean fireProjectile(ServerPlayer player, InteractionHand hand, ItemStack stack);

    protected String descriptionKey() {
        // Null by default, which means no description line in the tooltip.
        return null;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        String key = this.descriptionKey();
        if (key != null) {
            tooltip.add(Component.translatable(key).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
    }

    public static ItemAttributeModifiers createAttributes(String id, WeaponStats stats) {
        // Damage has the player's base 1 and the iron bonus taken off, so the total equals
        // stats.damage. The speed modifier 20 / useTime - 4 leaves 20 / useTime attacks per second
        // against a base of 4; a 25-tick use time gives -3.2. Velocity is not used in any
        // attribute here.
        return SwordItem.createAttributes(Tiers.IRON, (float) (stats.damage() - 1.0D - Tiers.IRON.getAttackDamageBonus()), (float) ((20.0D / stats.useTime()) - 4.0D))
            .withModifierAdded(
                Attributes.ATTACK_KNOCKBACK,
                modifier(id + "_knockback", stats.knockback()),
                EquipmentSlotGroup.MAINHAND
            )
            .withModifierAdded(
                ModAttributes.CRITICAL_CHANCE,
                modifier(id + "_critical_chance", stats.criticalChance() - PLAYER_BASE_CRITICAL_CHANCE),
                EquipmentSlotGroup.MAINHAND
            );
    }

    private static AttributeModifier modifier(String name, double amount) {
        // Ids are built from the sword's id with a suffix, so each sword's modifiers stay separate
        // from the others.
        return new AttributeModifier(
            ResourceLocation.fromNamespaceAndPath("celestemod", name),
            amount,
            AttributeModifier.Operation.ADD_VALUE
        );
    }

    public record WeaponStats(
        double damage,
        double knockback,
        double criticalChance,
        int useTime,
        double velocity
    ) {
    }
}
