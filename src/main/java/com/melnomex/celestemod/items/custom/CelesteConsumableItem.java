/*
 * A drinkable item that can heal, apply effect copies, run a custom callback and restore mana
 * through that callback. use checks the mana cooldown and potion sickness, then either finishes at
 * once or starts the drink. finishUsingItem checks both again, applies everything on the server
 * and then shrinks the stack. Healing items apply potion sickness, which blocks further healing
 * items, and mana items start a shared item cooldown. The tooltip lists heal, mana and effect
 * lines, and description text stays hidden until Shift is held.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.client.tooltip.EffectTooltipFormatter;
import com.melnomex.celestemod.client.tooltip.EffectTooltipRegistry;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.mechanics.mana.CelesteMana;
import com.melnomex.celestemod.mechanics.tooltip.HealingTooltipComponents;
import com.melnomex.celestemod.mechanics.tooltip.TooltipComponents;
import com.melnomex.celestemod.mechanics.tooltip.TooltipStatIcons;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class CelesteConsumableItem extends Item {
    /**
     * 900 ticks is 45 seconds at 20 ticks per second.
     */
    private static final int HEALING_POTION_SICKNESS_TICKS = 900;
    private static final int LIGHT_DEBUFF_COLOR = 0xFF7070;
    /**
     * 80 ticks, or 4 seconds, between mana drinks. It is used for both the cooldown and its
     * tooltip line.
     */
    public static final int MANA_POTION_COOLDOWN_TICKS = 80;

    private final int useDuration;
    private final float healAmount;
    private final boolean healingItem;
    private final List<MobEffectInstance> effects;
    /**
     * Optional callback run on the server after healing and effects; may be null.
     */
    private final BiConsumer<Level, Player> customEffect;
    /**
     * This value adds no mana by itself. It only turns on the cooldown and the tooltip line, and
     * the mana factory's callback does the actual adding.
     */
    private final float manaAmount;
    private final int potionSicknessTicks;

    public CelesteConsumableItem(
        Properties properties,
        int useDuration,
        float healAmount,
        boolean healingItem,
        List<MobEffectInstance> effects
    ) {
        // No callback, no mana and the default sickness length.
        this(properties, useDuration, healAmount, healingItem, effects, null, 0.0F, HEALING_POTION_SICKNESS_TICKS);
    }

    public CelesteConsumableItem(
        Properties properties,
        int useDuration,
        float healAmount,
        boolean healingItem,
        List<MobEffectInstance> effects,
        BiConsumer<Level, Player> customEffect
    ) {
        this(properties, useDuration, healAmount, healingItem, effects, customEffect, 0.0F, HEALING_POTION_SICKNESS_TICKS);
    }

    public CelesteConsumableItem(
        Properties properties,
        int useDuration,
        float healAmount,
        boolean healingItem,
        List<MobEffectInstance> effects,
        BiConsumer<Level, Player> customEffect,
        float manaAmount
    ) {
        this(properties, useDuration, healAmount, healingItem, effects, customEffect, manaAmount, HEALING_POTION_SICKNESS_TICKS);
    }

    public CelesteConsumableItem(
        Properties properties,
        int useDuration,
        float healAmount,
        boolean healingItem,
        List<MobEffectInstance> effects,
        BiConsumer<Level, Player> customEffect,
        float manaAmount,
        int potionSicknessTicks
    ) {
        super(properties);
        this.useDuration = useDuration;
        this.healAmount = healAmount;
        this.healingItem = healingItem;
        this.effects = effects;
        this.customEffect = customEffect;
        this.manaAmount = manaAmount;
        this.potionSicknessTicks = potionSicknessTicks;
    }

    public static CelesteConsumableItem healing(Properties properties, int useDuration, float healAmount) {
        return healing(properties, useDuration, healAmount, HEALING_POTION_SICKNESS_TICKS);
    }

    public static CelesteConsumableItem healing(Properties properties, int useDuration, float healAmount, int potionSicknessTicks) {
        // Marked as a healing item with no effects, so drinking it heals and then applies potion
        // sickness for the given ticks.
        return new CelesteConsumableItem(properties, useDuration, healAmount, true, List.of(), null, 0.0F, potionSicknessTicks);
    }

    public static CelesteConsumableItem effect(
        Properties properties,
        int useDuration,
        Holder<MobEffect> effect,
        int durationTicks,
        int amplifier
    ) {
        // Builds a single non-ambient effect that is visible and shows its icon.
        return new CelesteConsumableItem(
            properties,
            useDuration,
            0.0F,
            false,
            List.of(new MobEffectInstance(effect, durationTicks, amplifier, false, true, true))
        );
    }

    public static CelesteConsumableItem effects(Properties properties, int useDuration, List<MobEffectInstance> effects) {
        // List.copyOf takes a fixed copy, so later changes to the caller's list do not reach the
        // item.
        return new CelesteConsumableItem(properties, useDuration, 0.0F, false, List.copyOf(effects));
    }

    public static CelesteConsumableItem mana(Properties properties, int useDuration, float manaAmount) {
        // The lambda captures manaAmount, which is also passed in so the cooldown and tooltip know
        // this is a mana item.
        return new CelesteConsumableItem(
            properties,
            useDuration,
            0.0F,
            false,
            List.of(),
            (level, player) -> CelesteMana.add(player, manaAmount),
            manaAmount
        );
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A mana item on cooldown cannot even start being drunk.
        if (this.manaAmount > 0.0F && player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (this.healingItem && player.hasEffect(CelesteEffects.POTION_SICKNESS)) {
            // The blocked message is sent only from the server, as an action-bar message, so the
            // client does not show it a second time.
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("message.celestemod.potion_sickness.blocked"), true);
            }
            return InteractionResultHolder.fail(stack);
        }
        // A zero or negative duration skips the drinking animation and applies the item right
        // away.
        if (this.useDuration <= 0) {
            ItemStack result = this.finishUsingItem(stack, level, player);
            return InteractionResultHolder.sidedSuccess(result, level.isClientSide);
        }

        // Otherwise the game runs the drink for getUseDuration ticks and then calls
        // finishUsingItem.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Non-player users get the stack back untouched, so nothing is applied or used up.
        if (!(entity instanceof Player player)) {
            return stack;
        }
        // Checked again because the cooldown or sickness may begin while the drink is in progress,
        // and because the instant path in use reaches this method directly.
        if (this.manaAmount > 0.0F && player.getCooldowns().isOnCooldown(this)) {
            return stack;
        }

        if (this.healingItem && player.hasEffect(CelesteEffects.POTION_SICKNESS)) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("message.celestemod.potion_sickness.blocked"), true);
            }
            return stack;
        }

        // Every effect is applied only on the server. The client still runs the shrink below, so
        // its copy of the stack stays in step.
        if (!level.isClientSide) {
            if (this.healAmount > 0.0F) {
                player.heal(this.healAmount);
            }
            for (MobEffectInstance effect : this.effects) {
                // A fresh copy is added each time, so the stored template is never the instance
                // that ticks down on the player.
                player.addEffect(new MobEffectInstance(effect));
            }
            if (this.customEffect != null) {
                this.customEffect.accept(level, player);
            }
            if (this.manaAmount > 0.0F) {
                // The cooldown starts after the callback, so mana is already added when it begins.
                player.getCooldowns().addCooldown(this, MANA_POTION_COOLDOWN_TICKS);
            }
            if (this.healingItem) {
                // Sickness is applied after healing, so it blocks only later healing drinks, not
                // this one.
                player.addEffect(new MobEffectInstance(CelesteEffects.POTION_SICKNESS, this.potionSicknessTicks, 0, false, true, true));
            }
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.GENERIC_DRINK, SoundSource.PLAYERS, 0.8F, 1.0F);
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.awardStat(Stats.ITEM_USED.get(this));
            }
        }

        // Creative players with instabuild keep the item.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }

        return stack;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return this.useDuration;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        if (this.healAmount > 0.0F) {
            tooltip.add(HealingTooltipComponents.restoreHealth(this.healAmount));
            tooltip.addAll(revealableDescription(List.of(
                healingDebuffLine(),
                Component.translatable("tooltip.celestemod.effect.potion_sickness.description")
            )));
        }
        if (this.manaAmount > 0.0F) {
            tooltip.add(coloredStat("✦", "tooltip.celestemod.potion.mana_amount", formatAmount(this.manaAmount), ChatFormatting.BLUE));
            tooltip.add(TooltipComponents.cooldown(MANA_POTION_COOLDOWN_TICKS));
        }
        // Glowing is left out, and effects with the same description id are listed only once.
        if (!this.effects.isEmpty()) {
            List<String> shown = new ArrayList<>();
            for (MobEffectInstance effect : this.effects) {
                if (isEffect(effect, MobEffects.GLOWING)) {
                    continue;
                }

                String key = effect.getEffect().value().getDescriptionId();
                if (shown.contains(key)) {
                    continue;
                }

                shown.add(key);
                tooltip.add(effectLine(effect));
                effectDescription(effect).ifPresent(descriptions -> tooltip.addAll(revealableDescription(descriptions)));
            }
        }
    }

    private static MutableComponent coloredStat(String icon, String labelKey, String amount, ChatFormatting color) {
        return TooltipStatIcons.component(icon, color)
            .append(Component.literal(" "))
            .append(Component.translatable(labelKey, Component.literal(amount).withStyle(color)).withStyle(ChatFormatting.GRAY));
    }

    private static Component effectLine(MobEffectInstance effect) {
        // Builds the effect's line through the shared effect formatter.
        return EffectTooltipFormatter.formatEffectLine(effect, 1.0F, 20.0F);
    }

    private static Optional<List<Component>> effectDescription(MobEffectInstance effect) {
        return EffectTooltipRegistry.get(effect.getEffect()).flatMap(data -> data.descriptions(effect));
    }

    private static boolean isEffect(MobEffectInstance effect, Holder<MobEffect> expected) {
        return isEffect(effect.getEffect(), expected);
    }

    private static boolean isEffect(Holder<MobEffect> effect, Holder<MobEffect> expected) {
        // Compares the effect values rather than the holders, so two holders for the same effect
        // still match.
        return effect.value() == expected.value();
    }

    private static List<Component> revealableDescription(List<Component> descriptions) {
        // With Shift held, each description becomes a formatted line; otherwise the single "hold
        // Shift" line stands in for all of them.
        if (Screen.hasShiftDown()) {
            return descriptions.stream()
                .map(EffectTooltipFormatter::descriptionLine)
                .toList();
        }
        return List.of(EffectTooltipFormatter.holdShiftLine());
    }

    private MutableComponent healingDebuffLine() {
        return TooltipComponents.inflictsFor(CelesteEffects.POTION_SICKNESS, this.potionSicknessTicks, LIGHT_DEBUFF_COLOR).copy();
    }

    private static String formatAmount(float value) {
        // Whole amounts drop the decimal, so 50.0 shows as "50" while 12.5 stays "12.5".
        return Mth.equal(value, Math.round(value)) ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }
}
