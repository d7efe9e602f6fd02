/*
 * Rewrites the incoming damage amount for hits whose source entity is a non-player living entity,
 * using the stat values EntityStatController reports for that attacker. Hits from Celeste bow
 * arrows are left alone. A legacy override replaces the amount outright. Indirect and explosion
 * hits take a configured projectile_damage or explosion_damage value and scale it for difficulty.
 * Direct hits from attackers with a complete damage profile have vanilla difficulty scaling undone
 * and a zombie arm's flat attack bonus removed. unscaleDifficulty and scaleForTarget are inverse
 * mappings of the difficulty rule.
 */
package com.melnomex.celestemod.mechanics.damage;

import com.melnomex.celestemod.events.BowProjectileEvents;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.entities.EntityStatController;
import com.melnomex.celestemod.mechanics.mobs.ZombieProfile;

import java.util.Map;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "celestemod")
public final class MobDamageEvents {

    private MobDamageEvents() {}

    /**
     * Low priority makes this run after normal-priority listeners, so it acts on the amount they
     * leave.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker) || attacker instanceof Player) return;
        if (event.getSource().getDirectEntity() instanceof AbstractArrow arrow
                && BowProjectileEvents.isCelesteBowProjectile(arrow)) {
            return;
        }

        Map<String, Object> values = EntityStatController.values(attacker);
        Double legacy = EntityStatController.number(values, "legacy_damage_override");
        if (legacy != null) {
            event.setAmount(legacy.floatValue());
            return;
        }

        // An explosion is never a direct attack, even when the attacker is also the direct entity;
        // a creeper blast therefore reads explosion_damage.
        boolean directAttack = event.getSource().getDirectEntity() == attacker && !event.getSource().is(net.minecraft.tags.DamageTypeTags.IS_EXPLOSION);
        if (!directAttack) {
            Double configured = EntityStatController.number(values, event.getSource().is(net.minecraft.tags.DamageTypeTags.IS_EXPLOSION) ? "explosion_damage" : "projectile_damage");
            // A missing key leaves the vanilla amount untouched.
            if (configured != null) event.setAmount((float) scaleForTarget(configured, event));
            return;
        }

        if (!EntityStatController.hasCompleteDamageProfile(attacker)) {
            return;
        }

        // The base here is the incoming amount itself; only difficulty scaling and the weapon
        // bonus are taken back out.
        double damage = event.getAmount();
        if (event.getEntity() instanceof Player && event.getSource().scalesWithDifficulty()) {
            damage = unscaleDifficulty(damage, event.getEntity().level().getDifficulty());
        }

        // The zombie arm's own attack bonus is removed so the profile damage is not applied twice.
        if (ZombieProfile.from(attacker).orElse(null) == ZombieProfile.ARMED_ZOMBIE && attacker.getMainHandItem().is(ModItems.ZOMBIE_ARM.get())) {
            // A one-element array lets the lambda add to the total, since a lambda cannot assign a
            // local variable.
            double[] weaponBonus = {0.0D};
            attacker.getMainHandItem().forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
                // Only flat ADD_VALUE modifiers are subtracted; multiplicative ones stay in the
                // amount.
                if (attribute.is(Attributes.ATTACK_DAMAGE) && modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
                    weaponBonus[0] += modifier.amount();
                }
            });
            damage -= weaponBonus[0];
        }

        event.setAmount((float) Math.max(0.0D, damage));
    }

    /**
     * Inverts scaleForTarget. On hard, 15 becomes 10. On easy, 6 becomes (6-1)*2 = 10, matching
     * 10/2+1 = 6. Easy amounts of 2 or less are returned unchanged, because the easy rule leaves
     * them unchanged.
     */
    static double unscaleDifficulty(double damage, Difficulty difficulty) {
        if (difficulty == Difficulty.HARD) return damage / 1.5D;
        if (difficulty == Difficulty.EASY && damage > 2.0D) return (damage - 1.0D) * 2.0D;
        if (difficulty == Difficulty.PEACEFUL) return 0.0D;
        return damage;
    }

    /**
     * Non-player targets, and sources that do not scale with difficulty, keep the configured
     * value. On easy, 10 becomes min(6, 10) = 6, while 1.5 stays 1.5 because min(1.75, 1.5) = 1.5.
     * On hard, 4 becomes 6.
     */
    private static double scaleForTarget(double damage, LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player) || !event.getSource().scalesWithDifficulty()) return damage;
        return switch (event.getEntity().level().getDifficulty()) {
            case PEACEFUL -> 0.0D;
            case EASY -> Math.min(damage / 2.0D + 1.0D, damage);
            case HARD -> damage * 1.5D;
            default -> damage;
        };
    }
}
