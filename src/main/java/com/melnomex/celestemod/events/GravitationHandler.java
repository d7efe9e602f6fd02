/*
 * Inverts a player's gravity while the gravitation effect is active and a persistent flag asks for
 * it, and cancels falls for players who have that effect. On each server tick it adds or removes
 * one transient gravity modifier to match the current state. It clears the flag once the effect
 * ends or the player goes above Y 350.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public class GravitationHandler {

    // Ключ модификатора для идентификации нашей гравитации
    private static final ResourceLocation MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("celestemod", "gravity_flipper");

    // Модификатор: инвертирует гравитацию (-200% от базовой даёт перевёрнутую гравитацию)
    private static final AttributeModifier INVERT_MODIFIER = new AttributeModifier(
            MODIFIER_ID,
            -2.0,
            AttributeModifier.Operation.ADD_MULTIPLIED_BASE
    );

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Runs on the server only; the modifier is transient and so is not saved, and this tick
        // re-adds it whenever the conditions hold again.
        if (player.level().isClientSide) return;

        AttributeInstance gravity = player.getAttribute(Attributes.GRAVITY);
        if (gravity == null) return;

        boolean hasEffect = player.hasEffect(CelesteEffects.GRAVITATION);
        // Above Y 350 the inversion is dropped, so an inverted player who rises that high starts
        // falling back down and loses the flag.
        boolean isTooHigh = player.getY() > 350;
        // Читаем серверный флаг инверсии из NBT
        boolean wantsInversion = player.getPersistentData().getBoolean("GravityInverted");
        boolean hasModifier = gravity.getModifier(MODIFIER_ID) != null;

        if (hasEffect && wantsInversion && !isTooHigh) {
            if (!hasModifier) {
                // ADD_MULTIPLIED_BASE adds -2 times the base value, so a base gravity of 0.08
                // becomes 0.08 - 0.16 = -0.08, the same pull pointing upward.
                gravity.addTransientModifier(INVERT_MODIFIER);
            }
        } else {
            // If the flag is set while the effect is missing and no modifier exists, nothing
            // changes here; the flag stays true and inversion resumes as soon as the effect
            // returns.
            if (hasModifier) {
                gravity.removeModifier(MODIFIER_ID);
                // Сбрасываем инверсию только когда состояние упало (вышли за 350 блоков) или ушел эффект
                if (!hasEffect || isTooHigh) {
                    player.getPersistentData().putBoolean("GravityInverted", false);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        // Applies whether or not gravity is inverted, so having the effect alone prevents fall
        // damage.
        if (event.getEntity() instanceof Player p && p.hasEffect(CelesteEffects.GRAVITATION)) {
            // Отменяем само событие приземления
            event.setCanceled(true);
            // Дополнительно обнуляем физическую дистанцию падения
            event.setDistance(0);
        }
    }
}
