// Stand-in for Minecraft's PotionContents (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor, List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of());
    private static final int WATER_COLOR = 0xFF385DC6;

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), Optional.empty(), List.of());
    }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    public boolean is(Holder<Potion> potion) {
        return this.potion.isPresent() && (this.potion.get().equals(potion) || this.potion.get().value() == potion.value());
    }

    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> effects = new ArrayList<>();
        this.forEachEffect(effects::add);
        return effects;
    }

    public void forEachEffect(Consumer<MobEffectInstance> action) {
        this.potion.ifPresent(holder -> holder.value().getEffects().forEach(effect -> action.accept(new MobEffectInstance(effect))));
        this.customEffects.forEach(effect -> action.accept(new MobEffectInstance(effect)));
    }

    public boolean hasEffects() {
        if (!this.customEffects.isEmpty()) {
            return true;
        }
        return this.potion.isPresent() && !this.potion.get().value().getEffects().isEmpty();
    }

    public int getColor() {
        if (this.customColor.isPresent()) {
            return this.customColor.get();
        }
        int red = 0;
        int green = 0;
        int blue = 0;
        int weight = 0;
        for (MobEffectInstance effect : this.getAllEffects()) {
            if (!effect.isVisible()) {
                continue;
            }
            int color = effect.getEffect().value().getColor();
            int levels = effect.getAmplifier() + 1;
            red += levels * (color >> 16 & 255);
            green += levels * (color >> 8 & 255);
            blue += levels * (color & 255);
            weight += levels;
        }
        if (weight == 0) {
            return WATER_COLOR;
        }
        return 0xFF000000 | (red / weight) << 16 | (green / weight) << 8 | (blue / weight);
    }

    /**
     * Only the effect lines, or the gray none line, are added; Minecraft's version then also lists
     * the attribute modifiers the effects apply.
     */
    public void addPotionTooltip(Consumer<Component> tooltipAdder, float durationFactor, float ticksPerSecond) {
        boolean any = false;
        for (MobEffectInstance effect : this.getAllEffects()) {
            any = true;
            MutableComponent line = Component.translatable(effect.getDescriptionId());
            if (effect.getAmplifier() > 0) {
                line = Component.translatable("potion.withAmplifier", line, Component.translatable("potion.potency." + effect.getAmplifier()));
            }
            if (!effect.endsWithin(20)) {
                line = Component.translatable("potion.withDuration", line, MobEffectUtil.formatDuration(effect, durationFactor, ticksPerSecond));
            }
            tooltipAdder.accept(line.withStyle(effect.getEffect().value().getCategory().getTooltipFormatting()));
        }
        if (!any) {
            tooltipAdder.accept(Component.translatable("effect.none").withStyle(net.minecraft.ChatFormatting.GRAY));
        }
    }
}
