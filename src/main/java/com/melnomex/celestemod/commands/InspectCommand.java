/*
 * Implements "/inspect", which describes the executing player's main-hand item: its name and
 * registry id, its server damage category, the stats and notes from snapshot, and any modifier
 * applied through the API. snapshot picks exactly one branch by item type, converts tick values to
 * seconds (÷20) and chances to percentages (×100), then scales damage-named stats by the active
 * nourishment tier and adds notes chosen by stat names. Each stat or note name is appended to
 * "command.celestemod.inspect." to form the translation key, and values print with two decimals.
 */
package com.melnomex.celestemod.commands;

import com.melnomex.celestemod.api.CelesteApi;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.effects.buffs.NourishmentTier;
import com.melnomex.celestemod.entity.projectile.BulletProjectile;
import com.melnomex.celestemod.entity.projectile.EnchantedSwordBeamProjectile;
import com.melnomex.celestemod.entity.projectile.FlareProjectile;
import com.melnomex.celestemod.entity.projectile.FruitcakeChakramProjectile;
import com.melnomex.celestemod.entity.projectile.StarAniseProjectile;
import com.melnomex.celestemod.events.IceBladeCombatEvents;
import com.melnomex.celestemod.events.NourishmentEvents;
import com.melnomex.celestemod.items.custom.BloodRainBowItem;
import com.melnomex.celestemod.items.custom.BulletItem;
import com.melnomex.celestemod.items.custom.CelestialSwordItem;
import com.melnomex.celestemod.items.custom.ChronometerItem;
import com.melnomex.celestemod.items.custom.DynamiteItem;
import com.melnomex.celestemod.items.custom.EnchantedSwordItem;
import com.melnomex.celestemod.items.custom.FlareGunItem;
import com.melnomex.celestemod.items.custom.FruitcakeChakramItem;
import com.melnomex.celestemod.items.custom.GemStaffItem;
import com.melnomex.celestemod.items.custom.GrapplingHookItem;
import com.melnomex.celestemod.items.custom.GrenadeItem;
import com.melnomex.celestemod.items.custom.IceBladeItem;
import com.melnomex.celestemod.items.custom.LightsBaneItem;
import com.melnomex.celestemod.items.custom.RedRyderItem;
import com.melnomex.celestemod.items.custom.RevolverItem;
import com.melnomex.celestemod.items.custom.StarAniseItem;
import com.melnomex.celestemod.items.custom.StarfuryItem;
import com.melnomex.celestemod.items.custom.StarredStaffItem;
import com.melnomex.celestemod.mechanics.armor.MagicArmorBonuses;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.damage.DamageKind;
import com.melnomex.celestemod.mechanics.damage.DamageTypeConfig;
import com.melnomex.celestemod.mechanics.ranged.BowStats;
import com.melnomex.celestemod.mechanics.ranged.BowStatsRegistry;
import com.melnomex.celestemod.mechanics.ranged.RangedCriticalChance;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Read-only, client-rendered equipment summary without claiming comparative power scores. */
public final class InspectCommand {
    private InspectCommand() {}

    public static LiteralArgumentBuilder<CommandSourceStack> command() {
        // No permission requirement, unlike the other commands here. A non-player source fails at
        // getPlayerOrException.
        return Commands.literal("inspect").executes(context -> {
            ServerPlayer player = context.getSource().getPlayerOrException();
            ItemStack stack = player.getMainHandItem();
            // An empty hand returns 0 before any category, stat or modifier lookup runs.
            if (stack.isEmpty()) {
                context.getSource().sendFailure(
                        Component.translatable("command.celestemod.inspect.empty")
                );
                return 0;
            }

            context.getSource().sendSuccess(() -> Component.translatable(
                    "command.celestemod.inspect.header",
                    stack.getHoverName(),
                    BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()
            ).withStyle(ChatFormatting.AQUA), false);
            // A null kind is shown as the "unclassified" label instead of failing.
            DamageKind kind = DamageTypeConfig.getServerKind(stack);
            context.getSource().sendSuccess(() -> Component.translatable(
                    "command.celestemod.inspect.category",
                    Component.translatable(kind == null
                            ? "command.celestemod.inspect.unclassified"
                            : kind.translationKey())
            ), false);
            // Stats are sent in the order snapshot added them, notes follow, and the "unsupported"
            // line depends only on whether the stat list is empty.
            Snapshot snapshot = snapshot(player, stack);
            for (Stat stat : snapshot.stats()) {
                context.getSource().sendSuccess(() -> Component.translatable(
                        "command.celestemod.inspect." + stat.name(),
                        number(stat.value())
                ), false);
            }
            for (String note : snapshot.notes()) {
                context.getSource().sendSuccess(() -> Component.translatable(
                        "command.celestemod.inspect." + note
                ).withStyle(ChatFormatting.GRAY), false);
            }
            if (snapshot.stats().isEmpty()) {
                context.getSource().sendSuccess(() -> Component.translatable(
                        "command.celestemod.inspect.unsupported"
                ), false);
            }

            // null covers two cases: the API is unavailable, or no modifier is applied. Both
            // render as "none".
            String modifier = CelesteApi.isAvailable()
                    ? CelesteApi.modifiers().applied(stack)
                            .map(Object::toString)
                            .orElse(null)
                    : null;
            context.getSource().sendSuccess(() -> Component.translatable(
                    "command.celestemod.inspect.modifier",
                    modifier == null
                            ? Component.translatable("command.celestemod.inspect.none")
                            : Component.literal(modifier)
            ), false);
            return 1;
        });
    }

    /** Returns immutable English stat keys; names are translated on the client where the command runs. */
    public static Snapshot snapshot(ServerPlayer player, ItemStack stack) {
        // Guards callers of this public method, which might not have checked the stack first.
        if (stack.isEmpty()) return new Snapshot(List.of(), List.of());
        List<Stat> stats = new ArrayList<>();
        List<String> notes = new ArrayList<>();
        Item item = stack.getItem();

        // Branches are exclusive and the first matching type wins. Registered bows are considered
        // only after every custom item type, and the melee fallback runs only when nothing
        // matched.
        if (item instanceof GemStaffItem staff) {
            add(stats, "damage", staff.damage(player, stack));
            // Chance fractions become percentages here, so 0.05 is shown as 5.
            add(stats, "critical", staff.criticalChance(player, stack) * 100.0);
            // Cooldown ticks become seconds: 30 ticks shows as 1.5.
            add(stats, "cooldown", staff.getCooldownTicks(stack) / 20.0);
            add(stats, "mana", staff.manaCost(player, stack));
        } else if (item instanceof StarredStaffItem) {
            // The fixed per-star base is scaled by the armor damage multiplier: at 1.1 this gives
            // 1098.9. The critical chance starts from a 0.05 base.
            add(stats, "damage_per_star", 999.0 * MagicArmorBonuses.damageMultiplier(player));
            add(stats, "critical", MagicArmorBonuses.criticalChance(player, stack, 0.05) * 100.0);
            add(stats, "cooldown", 0.4);
            // Keeps the per-star mana cost at least 1 even if armor reductions round it down to 0.
            add(stats, "mana_per_star", Math.max(1, MagicArmorBonuses.manaCost(player, StarredStaffItem.MANA_PER_STAR)));
            add(stats, "target_range", StarredStaffItem.targetRange());
            notes.add("star_volley");
        } else if (item instanceof ChronometerItem chronometer) {
            add(stats, "summon_damage", ChronometerItem.getSummonDamage(stack));
            add(stats, "cooldown", ChronometerItem.getUseCooldownTicks(stack) / 20.0);
            add(stats, "mana", chronometer.manaCost(player, stack));
        } else if (item instanceof RedRyderItem gun) {
            // Uses the previewed shot and ammo; a bullet's damage and knockback are added on top
            // of the gun's. Without a bullet the gun's values alone are shown, with the "no_ammo"
            // note.
            RedRyderItem.ShotProfile shot = gun.previewShot(player, stack);
            ItemStack ammo = gun.previewAmmo(player);
            double damage = shot.stats().damage();
            double knockback = shot.stats().knockback();
            if (ammo.getItem() instanceof BulletItem bullet) {
                damage += bullet.stats().damage();
                knockback += bullet.stats().knockback();
                notes.add("ammo_selected");
            } else {
                notes.add("no_ammo");
            }
            add(stats, "damage", damage);
            add(stats, "knockback", knockback);
            // Flare guns get no critical line. Their range comes from the flare projectile rather
            // than the bullet projectile.
            if (!(gun instanceof FlareGunItem)) {
                add(stats, "critical", RangedCriticalChance.calculate(
                        player,
                        stack,
                        shot.stats().criticalChance()
                ) * 100.0);
            }
            add(stats, "cooldown", shot.cooldownTicks() / 20.0);
            add(stats, "projectile_range", gun instanceof FlareGunItem
                    ? FlareProjectile.maximumTravelDistance()
                    : BulletProjectile.maximumTravelDistance());
            if (gun instanceof RevolverItem) notes.add("rhythm");
        } else if (item instanceof FruitcakeChakramItem chakram) {
            weaponStats(stats, chakram.shotStats(player, stack));
            add(stats, "projectile_range", FruitcakeChakramProjectile.MAX_REACH);
            notes.add("chakram_return");
        } else if (item instanceof StarAniseItem anise) {
            weaponStats(stats, anise.shotStats(player, stack));
            add(stats, "projectile_range", StarAniseProjectile.MAX_REACH);
        } else if (item instanceof GrenadeItem grenade) {
            GrenadeItem.GrenadeStats value = grenade.stats();
            add(stats, "damage", value.damage());
            add(stats, "knockback", value.knockback());
            add(stats, "critical", value.criticalChance() * 100.0);
            add(stats, "cooldown", value.useTime() / 20.0);
        } else if (item instanceof DynamiteItem dynamite) {
            DynamiteItem.DynamiteStats value = dynamite.stats();
            add(stats, "damage", value.damage());
            add(stats, "knockback", value.knockback());
            add(stats, "cooldown", value.useTime() / 20.0);
        } else if (item instanceof GrapplingHookItem hook) {
            // Hooks report only their reach.
            add(stats, "hook_range", hook.variant().reachBlocks());
        } else if (BowStatsRegistry.getEffectiveStats(stack).isPresent()) {
            BowStats value = BowStatsRegistry.getEffectiveStats(stack).orElseThrow();
            double damage = value.damage();
            // The archery effect raises bow damage by 10%, so 10 becomes 11, before nourishment is
            // applied further down.
            if (player.hasEffect(CelesteEffects.ARCHERY)) damage *= 1.10;
            // The Blood Rain Bow shows plain "damage" and a target range. Other bows use
            // "bow_weapon_damage" and get the "full_charge" note instead.
            add(stats, item instanceof BloodRainBowItem ? "damage" : "bow_weapon_damage", damage);
            add(stats, "knockback", value.knockback());
            add(stats, "critical", RangedCriticalChance.calculate(
                    player,
                    stack,
                    value.criticalChance()
            ) * 100.0);
            add(stats, "cooldown", value.useTime() / 20.0);
            if (item instanceof BloodRainBowItem) {
                add(stats, "target_range", BloodRainBowItem.targetRange());
            } else {
                notes.add("full_charge");
            }
        } else {
            // A one-element array lets the lambda set the flag, since captured locals must be
            // effectively final.
            boolean[] attacks = new boolean[]{false};
            // Melee lines appear only when the item's own main-hand modifiers touch attack damage
            // or speed. The values shown are the player's total attributes, not the item's alone.
            stack.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
                if (attribute.equals(Attributes.ATTACK_DAMAGE)
                        || attribute.equals(Attributes.ATTACK_SPEED)) {
                    attacks[0] = true;
                }
            });
            if (attacks[0]) {
                add(stats, "melee_damage", player.getAttributeValue(Attributes.ATTACK_DAMAGE));
                add(stats, "knockback", player.getAttributeValue(Attributes.ATTACK_KNOCKBACK));
                // Clamped to 0–1 before conversion, so an attribute value of 1.3 shows as 100.
                add(stats, "critical", Math.clamp(
                        player.getAttributeValue(ModAttributes.CRITICAL_CHANCE), 0.0, 1.0) * 100.0);
                double attackSpeed = player.getAttributeValue(Attributes.ATTACK_SPEED);
                // Cooldown is 1/speed seconds, so 1.6 gives 0.625. It is skipped at zero or
                // negative speed to avoid dividing by zero.
                if (attackSpeed > 0.0) add(stats, "melee_cooldown", 1.0 / attackSpeed);
                add(stats, "melee_range", player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE));
                notes.add("melee_limits");
            }
            // These checks run whether or not melee lines were added, so sword projectile stats
            // follow any melee stats.
            if (item instanceof CelestialSwordItem sword) {
                CelestialSwordItem.WeaponStats value = sword.effectiveStats(stack);
                add(stats, "projectile_damage", value.damage());
                add(stats, "projectile_cooldown", value.useTime() / 20.0);
                if (sword instanceof EnchantedSwordItem) {
                    add(stats, "projectile_range", EnchantedSwordBeamProjectile.maximumTravelDistance());
                }
                if (sword instanceof StarfuryItem) {
                    add(stats, "target_range", StarfuryItem.targetRange());
                }
                if (sword instanceof LightsBaneItem) {
                    // Light's Bane drops the projectile damage just added and shows two slashes
                    // instead: a base damage of 8 gives 4 and 8.
                    stats.removeIf(stat -> stat.name().equals("projectile_damage"));
                    add(stats, "small_slash_damage", value.damage() * 0.5);
                    add(stats, "large_slash_damage", value.damage());
                    notes.add("shadow_cut");
                    add(stats, "target_range", LightsBaneItem.AUTO_AIM_RADIUS);
                }
            } else if (item instanceof IceBladeItem blade) {
                add(stats, "projectile_damage", blade.effectiveStats(stack).damage());
                add(stats, "projectile_cooldown", IceBladeCombatEvents.projectileCooldownTicks() / 20.0);
            }
        }

        // Applied after every branch, so each stat whose name contains "damage" (melee, summon,
        // per-star and slash damage included) is multiplied by 1 + bonus. A bonus of 0.05 turns 10
        // into 10.5 and stacks with the archery factor: 10 × 1.1 × 1.05 = 11.55.
        NourishmentTier nourishment = NourishmentEvents.activeTier(player);
        if (nourishment != null) {
            double multiplier = 1.0 + nourishment.damageBonus();
            stats.replaceAll(stat -> stat.name().contains("damage")
                    ? new Stat(stat.name(), stat.value() * multiplier)
                    : stat);
        }
        // Notes are decided by stat names after scaling. Any damage-named stat adds
        // "damage_limits"; mana-prefixed stats in creative mode add "creative_mana".
        if (stats.stream().anyMatch(stat -> stat.name().contains("damage"))) {
            notes.add("damage_limits");
        }
        if (player.isCreative() && stats.stream().anyMatch(stat -> stat.name().startsWith("mana"))) {
            notes.add("creative_mana");
        }
        return new Snapshot(stats, notes);
    }

    /**
     * Shared by the chakram and Star Anise branches, using the same percentage and seconds
     * conversions as the other branches.
     */
    private static void weaponStats(List<Stat> stats, CelestialSwordItem.WeaponStats shot) {
        add(stats, "damage", shot.damage());
        add(stats, "knockback", shot.knockback());
        add(stats, "critical", shot.criticalChance() * 100.0);
        add(stats, "cooldown", shot.useTime() / 20.0);
    }

    /**
     * NaN or infinite values are dropped silently, so that stat is missing from the output rather
     * than shown as "Infinity".
     */
    private static void add(List<Stat> stats, String name, double value) {
        if (Double.isFinite(value)) stats.add(new Stat(name, value));
    }

    /**
     * Locale.ROOT keeps "." as the decimal separator whatever the server locale: 1.5 gives "1.50"
     * and 1/3 gives "0.33".
     */
    static String number(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * The name doubles as the translation-key suffix, so a new stat name needs a matching language
     * entry.
     */
    public record Stat(String name, double value) {}
    public record Snapshot(List<Stat> stats, List<String> notes) {
        /**
         * Copies are taken at construction, so the lists are unmodifiable, reject null elements
         * and are unaffected by later changes to the builder lists in snapshot.
         */
        public Snapshot {
            stats = List.copyOf(stats);
            notes = List.copyOf(notes);
        }
    }
}
