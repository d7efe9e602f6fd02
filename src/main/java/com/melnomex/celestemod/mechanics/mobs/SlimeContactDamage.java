/*
 * Deals damage each server tick to non-creative, non-spectator players whose contact body box
 * overlaps the slime's contact box, widened by 0.04. It is driven from the slime tick handler.
 * Both the slime and player classes must implement ContactBoundingBoxAccess, and the slime must
 * also implement SlimeContactDamageAccess, or the casts fail. Hits use a mob-attack damage source,
 * play the attack sound and apply post-attack enchantment effects.
 */
package com.melnomex.celestemod.mechanics.mobs;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;

/**
 * Deals slime contact damage to players whose contact body box overlaps the slime's, using a regular mob
 * attack damage source and post-attack enchantment effects.
 */
public final class SlimeContactDamage {
    private static final double CONTACT_PADDING = 0.04;

    private SlimeContactDamage() {
    }

    public static void tick(Slime slime) {
        // No damage in peaceful, when AI is disabled, or when this side does not run the slime's
        // AI.
        if (!(slime.level() instanceof ServerLevel level)
                || !slime.isAlive()
                || slime.isRemoved()
                || !slime.isEffectiveAi()
                || slime.isNoAi()
                || level.getDifficulty() == Difficulty.PEACEFUL) {
            return;
        }

        AABB contactBox = ((ContactBoundingBoxAccess) slime)
                .celeste$getContactBodyBox()
                .inflate(CONTACT_PADDING);
        for (Player player : level.getEntitiesOfClass(Player.class, contactBox,
                SlimeContactDamage::canDamage)) {
            // Rechecked per player because the damage and post-attack effects earlier in this loop
            // can kill or remove the slime.
            if (!slime.isAlive() || slime.isRemoved()) {
                return;
            }
            // The entity query only matches regular bounding boxes against the contact box, so the
            // precise contact body box of each player is intersected again here.
            if (!canDamage(player)
                    || player.level() != level
                    || !contactBox.intersects(
                    ((ContactBoundingBoxAccess) player).celeste$getContactBodyBox())
                    || slime.isAlliedTo(player)) {
                continue;
            }

            float damage = ((SlimeContactDamageAccess) slime).celeste$getContactDamage();
            // A non-finite or non-positive damage value ends the whole tick, since it would be the
            // same for every player.
            if (!Float.isFinite(damage) || damage <= 0.0F) {
                return;
            }

            DamageSource source = slime.damageSources().mobAttack(slime);
            if (player.hurt(source, damage)) {
                // The pitch varies around 1.0 by up to ±0.2.
                slime.playSound(SoundEvents.SLIME_ATTACK, 1.0F,
                        (slime.getRandom().nextFloat() - slime.getRandom().nextFloat()) * 0.2F + 1.0F);
                EnchantmentHelper.doPostAttackEffects(level, player, source);
            }
        }
    }

    private static boolean canDamage(Player player) {
        return player.isAlive() && !player.isRemoved() && !player.isCreative() && !player.isSpectator();
    }
}
