/*
 * Turns a grenade stack into a thrown projectile and derives the item's melee attribute modifiers
 * from one stats record. A right-click goes through use into throwGrenade. On the server,
 * throwGrenade builds a projectile of the configured variant and launches it from the hand. Only
 * after the level accepts the entity does it consume one item, start a cooldown of useTime ticks
 * and play a sound. The same GrenadeStats record feeds createAttributes, projectile creation and
 * the cooldown, so changing one field affects all three.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.entity.projectile.GrenadeProjectile;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.ranged.StaffCastingOrigin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public class GrenadeItem extends Item {
    /**
     * Subtracted from the stats' critical chance so that this modifier plus a 0.05 base adds up to
     * stats.criticalChance; for example, criticalChance 0.10 gives a +0.05 modifier.
     */
    private static final double PLAYER_BASE_CRITICAL_CHANCE = 0.05;
    /**
     * Converts stats.velocity into the launch speed passed to shootFromHand: a velocity of 24
     * becomes 7.0, and 12 becomes 3.5.
     */
    private static final double PROJECTILE_SPEED_SCALE = 7.0 / 24.0;

    private final GrenadeProjectile.Variant variant;
    private final GrenadeStats stats;

    public GrenadeItem(GrenadeProjectile.Variant variant, GrenadeStats stats, Properties properties) {
        super(properties);
        this.variant = variant;
        this.stats = stats;
    }

    public GrenadeStats stats() {
        return stats;
    }

    /**
     * Always starts with the small-explosion line. BOUNCY adds an aqua line and STICKY a yellow
     * one; any other variant adds nothing more. A new list is built on each call.
     */
    public List<Component> descriptionLines() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("tooltip.celestemod.common.small_explosion").withStyle(ChatFormatting.GRAY));
        if (variant == GrenadeProjectile.Variant.BOUNCY) {
            lines.add(Component.translatable("tooltip.celestemod.common.bouncy").withStyle(ChatFormatting.AQUA));
        } else if (variant == GrenadeProjectile.Variant.STICKY) {
            lines.add(Component.translatable("tooltip.celestemod.common.sticky").withStyle(ChatFormatting.YELLOW));
        }
        return lines;
    }

    /**
     * itemId is part of every modifier's ResourceLocation, so each grenade item needs its own id
     * to keep modifier ids distinct. Damage is lowered by 1.0, and attack speed becomes 20/useTime
     * - 4.0; for example, useTime 10 gives a -2.0 modifier, which on the vanilla 4.0 base leaves 2
     * attacks per second.
     */
    public static ItemAttributeModifiers createAttributes(String itemId, GrenadeStats stats) {
        return ItemAttributeModifiers.builder()
                .add(
                        Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(
                                ResourceLocation.fromNamespaceAndPath("celestemod", itemId + "_base_attack_damage"),
                                stats.damage() - 1.0,
                                AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(
                        Attributes.ATTACK_SPEED,
                        new AttributeModifier(
                                ResourceLocation.fromNamespaceAndPath("celestemod", itemId + "_base_attack_speed"),
                                20.0 / stats.useTime() - 4.0,
                                AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(
                        Attributes.ATTACK_KNOCKBACK,
                        new AttributeModifier(
                                ResourceLocation.fromNamespaceAndPath("celestemod", itemId + "_base_knockback"),
                                stats.knockback(),
                                AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(
                        ModAttributes.CRITICAL_CHANCE,
                        new AttributeModifier(
                                ResourceLocation.fromNamespaceAndPath("celestemod", itemId + "_base_critical_chance"),
                                stats.criticalChance() - PLAYER_BASE_CRITICAL_CHANCE,
                                AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return throwGrenade(level, player, hand);
    }

    public InteractionResultHolder<ItemStack> throwGrenade(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Checked on both sides, so a client still on cooldown returns fail without any throw.
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }

        // Only the server spawns anything; the client skips straight to sidedSuccess.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            GrenadeProjectile projectile = GrenadeProjectile.create(variant, serverPlayer.serverLevel(), serverPlayer, stats);
            // The projectile carries a fresh single-item stack of this item, not the held stack,
            // which is shrunk further down.
            projectile.setItem(new ItemStack(this));

            // Aim follows the player's current pitch and yaw, and speed is the scaled velocity,
            // e.g. 3.5 for a velocity of 12.
            StaffCastingOrigin.shootFromHand(
                    projectile,
                    serverPlayer,
                    hand,
                    serverPlayer.getXRot(),
                    serverPlayer.getYRot(),
                    (float) (stats.velocity() * PROJECTILE_SPEED_SCALE),
                    0.35F);

            // If the level rejects the entity, this returns before consuming the item, starting
            // the cooldown or awarding the stat.
            if (!serverPlayer.serverLevel().addFreshEntity(projectile)) {
                return InteractionResultHolder.fail(stack);
            }

            // Players with instabuild keep their stack.
            if (!serverPlayer.getAbilities().instabuild) {
                stack.shrink(1);
            }
            // The cooldown length is useTime in ticks, the same value createAttributes turns into
            // attack speed.
            serverPlayer.getCooldowns().addCooldown(this, stats.useTime());
            serverPlayer.awardStat(net.minecraft.stats.Stats.ITEM_USED.get(this));
            level.playSound(null, serverPlayer.blockPosition(), SoundEvents.SNOWBALL_THROW, SoundSource.PLAYERS, 0.7F, 0.75F);
        }

        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                                net.minecraft.world.item.TooltipFlag flag) {
        tooltip.addAll(descriptionLines());
    }

    /**
     * useTime is in ticks and sets both the throw cooldown and the attack speed modifier; velocity
     * is multiplied by PROJECTILE_SPEED_SCALE before launch.
     */
    public record GrenadeStats(float damage, double knockback, double criticalChance, int useTime, double velocity) {
    }
}
