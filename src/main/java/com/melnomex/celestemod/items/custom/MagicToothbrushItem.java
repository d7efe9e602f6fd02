/*
 * Reusable, non-consumed item that, on the server, grants Happy and Luck for ten minutes. It also
 * ends any rain or thunder, plays particles and sounds, and starts an eight-minute cooldown. The
 * client side only reports success so the hand swings. The tooltip is built from the same
 * COOLDOWN_TICKS constant, so the displayed cooldown cannot drift from the real one.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.mechanics.rarity.ItemRarity;
import com.melnomex.celestemod.mechanics.tooltip.TooltipComponents;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Instant utility item that grants the Happy and Luck effects, clears rain or thunder,
 * and then sets a long cooldown.
 */
public class MagicToothbrushItem extends Item {
    /**
     * At 20 ticks per second this is 9600 ticks, or 480 seconds.
     */
    private static final int COOLDOWN_TICKS = 20 * 480;
    /**
     * 12000 ticks, which is 600 seconds of each effect.
     */
    private static final int EFFECT_DURATION_TICKS = 20 * 600;
    private static final int COOLDOWN_TEXT_COLOR = 0xFF55CC;

    public MagicToothbrushItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // This check runs on both sides, so a use during the cooldown fails everywhere without
        // touching weather or effects.
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }

        // Effects, weather and cooldown change only on the logical server. The server cooldown is
        // then sent to the client.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            ServerLevel serverLevel = serverPlayer.serverLevel();
            // Amplifier 0 is effect level I. The flags mean not ambient, particles shown and icon
            // shown.
            serverPlayer.addEffect(new MobEffectInstance(
                    CelesteEffects.HAPPY_EFFECT, EFFECT_DURATION_TICKS, 0, false, true, true
            ));
            serverPlayer.addEffect(new MobEffectInstance(
                    MobEffects.LUCK, EFFECT_DURATION_TICKS, 0, false, true, true
            ));

            // Only active rain or thunder is cleared, so using it in clear weather leaves the
            // current timers alone. The arguments give 14400 ticks of clear weather with zero rain
            // time and both flags off.
            if (serverLevel.isRaining() || serverLevel.isThundering()) {
                serverLevel.setWeatherParameters(14400, 0, false, false);
            }

            // Particles sit at 85% and 70% of the player's height, so they bunch around the upper
            // body.
            ParticleEffects.emit(
                    serverLevel,
                    ParticleTypes.HAPPY_VILLAGER,
                    serverPlayer.getX(),
                    serverPlayer.getY(0.85),
                    serverPlayer.getZ(),
                    18,
                    0.35,
                    0.35,
                    0.35,
                    0.02
            );
            ParticleEffects.emit(
                    serverLevel,
                    ParticleTypes.END_ROD,
                    serverPlayer.getX(),
                    serverPlayer.getY(0.7),
                    serverPlayer.getZ(),
                    10,
                    0.25,
                    0.25,
                    0.25,
                    0.01
            );
            // A null player means the user hears these sounds along with everyone nearby.
            serverLevel.playSound(
                    null,
                    serverPlayer.blockPosition(),
                    SoundEvents.BRUSH_GENERIC,
                    SoundSource.PLAYERS,
                    0.85F,
                    1.35F
            );
            serverLevel.playSound(
                    null,
                    serverPlayer.blockPosition(),
                    SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.PLAYERS,
                    0.6F,
                    1.55F
            );
            serverPlayer.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
            serverPlayer.awardStat(Stats.ITEM_USED.get(this));
        }

        // sidedSuccess returns SUCCESS on the client, which plays the swing, and CONSUME on the
        // server. The stack is returned unchanged, so nothing is used up.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            Item.TooltipContext context,
            List<Component> tooltip,
            TooltipFlag flag
    ) {
        tooltip.add(Component.translatable("tooltip.celestemod.magic_toothbrush.line1").withStyle(
                style -> style.withColor(ItemRarity.getRgbColor(0L)).withItalic(true)
        ));
        tooltip.add(Component.translatable("tooltip.celestemod.magic_toothbrush.line2").withStyle(
                style -> style.withColor(ItemRarity.getRgbColor(650L)).withItalic(true)
        ));
        tooltip.add(Component.empty());
        // The cooldown line derives from COOLDOWN_TICKS and sits between blank lines.
        tooltip.add(TooltipComponents.cooldown(COOLDOWN_TICKS)
                .withStyle(style -> style.withColor(COOLDOWN_TEXT_COLOR)));
        tooltip.add(Component.empty());
        tooltip.add(TooltipComponents.idea("StarlitTinker").withStyle(
                style -> style.withColor(ItemRarity.getRgbColor(1300L)).withItalic(true)
        ));
    }
}
