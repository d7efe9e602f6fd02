/*
 * Defines a melee item whose combat numbers sit in one Stats record. createAttributes turns those
 * numbers into additive main-hand attribute modifiers, offset against the player's base values so
 * the totals match the record.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class ZombieArmItem extends Item {
    /**
     * useTime is measured in ticks per swing, and criticalChance is a fraction, not a percentage.
     */
    public record Stats(double damage, double knockback, double criticalChance, int useTime) {}
    public static final Stats STATS = new Stats(15.00d, 1.1d, 0.04d, 22);

    public ZombieArmItem(Properties properties) {
        super(properties);
    }

    /**
     * Subtracted from the item's chance because the modifier adds to the player's own value; 0.04
     * - 0.05 gives a -0.01 modifier.
     */
    private static final double PLAYER_BASE_CRITICAL_CHANCE = 0.05D;



    public Stats stats() { return STATS; }

    /**
     * Each amount is an offset from the player's base value. Damage 15 becomes +14 on a base of 1.
     * Speed 20 / 22 - 4 ≈ -3.09, which on a base of 4 leaves about 0.91 swings per second, one
     * every 22 ticks.
     */
    public static ItemAttributeModifiers createAttributes() {
        return ItemAttributeModifiers.builder()
                .add(
                        Attributes.ATTACK_DAMAGE,
                        modifier("zombie_arm_damage", STATS.damage() - 1.0d),
                        EquipmentSlotGroup.MAINHAND
                )
                .add(
                        Attributes.ATTACK_SPEED,
                        modifier("zombie_arm_speed", 20.0d / STATS.useTime() - 4.0d),
                        EquipmentSlotGroup.MAINHAND
                )
                .add(
                        Attributes.ATTACK_KNOCKBACK,
                        modifier("zombie_arm_knockback", STATS.knockback()),
                        EquipmentSlotGroup.MAINHAND
                )
                .add(
                        ModAttributes.CRITICAL_CHANCE,
                        modifier("zombie_arm_critical_chance", STATS.criticalChance() - PLAYER_BASE_CRITICAL_CHANCE),
                        EquipmentSlotGroup.MAINHAND
                )
                .build();
    }

    /**
     * Each id sits under the celestemod namespace, so the four modifiers need distinct paths;
     * ADD_VALUE adds the amount straight to the base value.
     */
    private static AttributeModifier modifier(String path, double amount) {
        return new AttributeModifier(
                ResourceLocation.fromNamespaceAndPath("celestemod", path),
                amount,
                AttributeModifier.Operation.ADD_VALUE
        );
    }
}
