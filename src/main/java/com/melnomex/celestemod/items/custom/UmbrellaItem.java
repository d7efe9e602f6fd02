/*
 * Implements a wooden-tier sword whose open or closed state is a boolean in the stack's custom
 * data. The special key toggles this state, pushes the changed stack to the client and plays a
 * pitched sound. Static helpers let other code ask whether a player holds an open umbrella in
 * either hand. Attribute modifiers are built from the fixed base stats. effectiveStats instead
 * folds in per-stack modifier bonuses for display or use elsewhere.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.modifiers.ModifierBonuses;
import com.melnomex.celestemod.mechanics.modifiers.ModifierData;
import com.melnomex.celestemod.mechanics.tooltip.TooltipStatIcons;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class UmbrellaItem extends SwordItem implements CelesteSpecialItem {
    private static final String OPEN_KEY = "CelesteUmbrellaOpen";
    /**
     * Subtracted in createAttributes, so that a player value of 0.05 plus the modifier totals the
     * umbrella's 0.04.
     */
    private static final double PLAYER_BASE_CRITICAL_CHANCE = 0.05D;
    /**
     * Damage 10, knockback 5, critical chance 0.04 and a use time of 22 ticks.
     */
    public static final Stats BASE_STATS = new Stats(10.0D, 5.0D, 0.04D, 22);

    public UmbrellaItem(Item.Properties properties) {
        super(Tiers.WOOD, properties);
    }

    public Stats baseStats() {
        return BASE_STATS;
    }

    public Stats effectiveStats(ItemStack stack) {
        ModifierBonuses bonuses = ModifierData.getBonuses(stack);
        // Works in attacks per second: 20 / 22 ≈ 0.909 plus the bonus, floored at 0.05 so the
        // division below never hits zero or a negative.
        double attackSpeed = Math.max(0.05D, 20.0D / BASE_STATS.useTime() + bonuses.attackSpeed());
        // Each stat is clamped at 0. The use time converts back from speed; for example, a 0.2
        // bonus gives 20 / 1.109 ≈ 18.03, which rounds to 18 ticks, and no bonus gives 22.
        return new Stats(
                Math.max(0.0D, BASE_STATS.damage() + bonuses.attackDamage()),
                Math.max(0.0D, BASE_STATS.knockback() + bonuses.knockback()),
                Math.max(0.0D, BASE_STATS.criticalChance() + bonuses.criticalChance()),
                Math.max(1, (int) Math.round(20.0D / attackSpeed))
        );
    }

    public List<Component> descriptionLines() {
        // The keycap icon and the live keybind name are built as one component so the toggle line
        // shows whatever key the player has bound.
        Component spaceKey = TooltipStatIcons.component("keycap", ChatFormatting.YELLOW)
                .append(Component.literal(" ").withStyle(ChatFormatting.YELLOW))
                .append(Component.keybind("key.celestemod.special").withStyle(ChatFormatting.YELLOW));
        return List.of(
                Component.translatable("tooltip.celestemod.umbrella.line1")
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC),
                Component.translatable("tooltip.celestemod.umbrella.toggle", spaceKey)
                        .withStyle(ChatFormatting.DARK_GRAY)
        );
    }

    /**
     * A stack with no key reads as closed, so the first toggle opens it. The new value is returned
     * so callers can react to it.
     */
    public static boolean toggle(ItemStack stack) {
        boolean open = !isOpen(stack);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(OPEN_KEY, open));
        return open;
    }

    @Override
    public void onSpecialPressed(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        boolean open = toggle(stack);
        // Marking the inventory changed and broadcasting the menu sends the edited custom data to
        // the client, so the open state shows without waiting for another sync.
        player.getInventory().setChanged();
        player.containerMenu.broadcastChanges();

        // Opening plays at pitch 1.15 and closing at 0.85.
        player.level().playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.ARMOR_EQUIP_LEATHER,
                SoundSource.PLAYERS,
                0.7F,
                open ? 1.15F : 0.85F
        );
        player.swing(hand, true);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.addAll(descriptionLines());
    }

    public static boolean isOpen(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        // Counts as open only when the key exists, holds a byte tag and that byte is true; a value
        // of any other tag type reads as closed.
        return data.contains(OPEN_KEY) && data.copyTag().contains(OPEN_KEY, Tag.TAG_BYTE) && data.copyTag().getBoolean(OPEN_KEY);
    }

    public static boolean isOpenInHand(Player player) {
        // Either hand counts, even though the attribute modifiers apply only in the main hand.
        return isOpenUmbrella(player.getMainHandItem()) || isOpenUmbrella(player.getOffhandItem());
    }

    private static boolean isOpenUmbrella(ItemStack stack) {
        return stack.getItem() instanceof UmbrellaItem && isOpen(stack);
    }

    public static ItemAttributeModifiers createAttributes() {
        // With vanilla player bases of 1 damage and 4 speed, the damage modifier of 9 totals 10,
        // and the speed modifier of 20 / 22 − 4 ≈ −3.09 totals about 0.909. All four modifiers
        // apply only in the main hand, and they use base stats without per-stack bonuses.
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, modifier("umbrella_damage", BASE_STATS.damage() - 1.0D), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, modifier("umbrella_speed", (20.0D / BASE_STATS.useTime()) - 4.0D), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_KNOCKBACK, modifier("umbrella_knockback", BASE_STATS.knockback()), EquipmentSlotGroup.MAINHAND)
                .add(
                        ModAttributes.CRITICAL_CHANCE,
                        modifier("umbrella_critical_chance", BASE_STATS.criticalChance() - PLAYER_BASE_CRITICAL_CHANCE),
                        EquipmentSlotGroup.MAINHAND
                )
                .build();
    }

    /**
     * IDs are namespaced under celestemod so each modifier keeps a distinct identity, and
     * ADD_VALUE adds the amount to the attribute.
     */
    private static AttributeModifier modifier(String name, double amount) {
        return new AttributeModifier(ResourceLocation.fromNamespaceAndPath("celestemod", name), amount, AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * useTime is in ticks per attack; the other three fields are the raw totals shown to the
     * player.
     */
    public record Stats(double damage, double knockback, double criticalChance, int useTime) {}
}
