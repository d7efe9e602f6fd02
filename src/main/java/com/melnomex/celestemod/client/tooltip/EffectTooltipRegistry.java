/*
 * Maps effect holders to tooltip extras: an icon string passed to TooltipStatIcons and a factory
 * that turns a live MobEffectInstance into description lines. The static block fills the map once,
 * when the class is first used, with vanilla effects and the mod's own. EffectTooltipFormatter
 * reads the icon through get, and PotionEffectTooltipHandler reads the description lines through
 * get before choosing between full descriptions and a hold-Shift hint. An effect that was never
 * registered yields an empty Optional, so it shows only its name and duration.
 */
package com.melnomex.celestemod.client.tooltip;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.effects.buffs.NourishmentTier;
import com.melnomex.celestemod.effects.debuffs.ManaSicknessEffect;
import com.melnomex.celestemod.mechanics.tooltip.EffectStatTooltip;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class EffectTooltipRegistry {
    /**
     * LinkedHashMap keeps registration order, and a put for a holder already present replaces its
     * value, so the last registration for an effect wins.
     */
    private static final Map<Holder<MobEffect>, EffectTooltipData> DATA = new LinkedHashMap<>();

    static {
        register(MobEffects.MOVEMENT_SPEED, "⚡");
        // Slowness uses a computed stat line instead of a fixed translation, so the percentage it
        // shows follows the instance's amplifier.
        register(MobEffects.MOVEMENT_SLOWDOWN, "🐌", EffectTooltipRegistry::slownessDescription);
        register(MobEffects.DIG_SPEED, "⚒");
        register(MobEffects.DIG_SLOWDOWN, "⛓", description("tooltip.celestemod.effect.mining_fatigue.description"));
        register(MobEffects.DAMAGE_BOOST, "⚔");
        register(MobEffects.HEAL, "✚");
        register(MobEffects.HARM, "✖");
        register(MobEffects.JUMP, "↑");
        register(MobEffects.CONFUSION, "🌀", description("tooltip.celestemod.effect.nausea.description"));
        register(MobEffects.REGENERATION, "♥");
        register(MobEffects.DAMAGE_RESISTANCE, "🛡");
        register(MobEffects.FIRE_RESISTANCE, "🔥");
        register(MobEffects.WATER_BREATHING, "♒");
        register(MobEffects.INVISIBILITY, "👻");
        register(MobEffects.BLINDNESS, "◉");
        register(MobEffects.NIGHT_VISION, "☾");
        register(MobEffects.HUNGER, "🍖");
        register(MobEffects.WEAKNESS, "🥀");
        register(MobEffects.POISON, "💀");
        register(MobEffects.WITHER, "☠");
        // Icon strings may repeat across effects, as this cross does with instant health; lookup
        // is keyed by effect, so a shared icon does not affect it.
        register(MobEffects.HEALTH_BOOST, "✚", description("tooltip.celestemod.effect.health_boost.description"));
        register(MobEffects.ABSORPTION, "◆", description("tooltip.celestemod.effect.absorption.description"));
        register(MobEffects.SATURATION, "🍗", description("tooltip.celestemod.effect.saturation.description"));
        register(MobEffects.GLOWING, "✦", description("tooltip.celestemod.effect.glowing.description"));
        register(MobEffects.LEVITATION, "⇧", description("tooltip.celestemod.effect.levitation.description"));
        register(MobEffects.LUCK, "★", description("tooltip.celestemod.effect.luck.description"));
        register(MobEffects.UNLUCK, "♠", description("tooltip.celestemod.effect.unluck.description"));
        register(MobEffects.SLOW_FALLING, "↓");
        register(MobEffects.CONDUIT_POWER, "🔱", description("tooltip.celestemod.effect.conduit_power.description"));
        register(MobEffects.DOLPHINS_GRACE, "🐬", description("tooltip.celestemod.effect.dolphins_grace.description"));
        register(MobEffects.BAD_OMEN, "☣", description("tooltip.celestemod.effect.bad_omen.description"));
        register(MobEffects.HERO_OF_THE_VILLAGE, "♛", description("tooltip.celestemod.effect.hero_of_the_village.description"));
        register(MobEffects.DARKNESS, "●", description("tooltip.celestemod.effect.darkness.description"));
        register(MobEffects.RAID_OMEN, "⚑", description("tooltip.celestemod.effect.raid_omen.description"));
        register(MobEffects.TRIAL_OMEN, "⚠", description("tooltip.celestemod.effect.trial_omen.description"));
        register(MobEffects.WIND_CHARGED, "≋", description("tooltip.celestemod.effect.wind_charged.description"));
        register(MobEffects.WEAVING, "🕸", description("tooltip.celestemod.effect.weaving.description"));
        register(MobEffects.OOZING, "◉", description("tooltip.celestemod.effect.oozing.description"));
        register(MobEffects.INFESTED, "🐛", description("tooltip.celestemod.effect.infested.description"));

        register(CelesteEffects.JESUS_EFFECT, "♒", description("tooltip.celestemod.effect.jesus.description"));
        // Built directly with an empty emoji, so this effect gets a description but no icon on its
        // effect line.
        DATA.put(CelesteEffects.DOGAO, new EffectTooltipData(Optional.empty(),
                Optional.of(description("tooltip.celestemod.effect.dogao.description"))));
        // Each nourishment tier's effect gets its own entry. The lambda ignores the instance and
        // captures this loop's tier, so the listed stats come from that tier's values and not from
        // the amplifier.
        for (NourishmentTier tier : NourishmentTier.values()) {
            DATA.put(tier.effect(), new EffectTooltipData(Optional.empty(),
                    Optional.of(effect -> nourishmentDescriptions(tier))));
        }
        register(CelesteEffects.CAMPFIRE_EFFECT, "🔥", description("tooltip.celestemod.effect.campfire.description"));
        register(CelesteEffects.HAPPY_EFFECT, "☺", description("tooltip.celestemod.effect.happy.description"));
        register(CelesteEffects.HEART_LAMP, "♥", description("tooltip.celestemod.effect.heart_lamp.description"));
        register(CelesteEffects.BATTLE_EFFECT, "⚔", description("tooltip.celestemod.effect.battle.description"));
        register(CelesteEffects.CALM_EFFECT, "☾", description("tooltip.celestemod.effect.calm.description"));
        // Some icon keys are stat names such as magic_damage instead of symbols; they reach
        // TooltipStatIcons.component unchanged, like every other icon string. The 0.20 ratio is
        // fixed, so the line is the same at every level.
        register(CelesteEffects.MAGIC_POWER, "magic_damage", effect -> List.of(EffectStatTooltip.ratioPercent("magic_damage", 0.20D)));
        register(CelesteEffects.SPELUNKER, "◆", description("tooltip.celestemod.effect.spelunker.description"));
        register(CelesteEffects.WARMTH, "🔥", description("tooltip.celestemod.effect.warmth.description"));
        register(CelesteEffects.FEATHER_GLIDE, "↓", description("tooltip.celestemod.effect.feather_glide.description"));
        register(CelesteEffects.BLEEDING, "✚", description("tooltip.celestemod.effect.bleeding.description"));
        register(CelesteEffects.CURSED, "☠", description("tooltip.celestemod.effect.cursed.description"));
        // Like DOGAO, this effect is registered with a description but no icon.
        DATA.put(CelesteEffects.CURSED_INFERNO, new EffectTooltipData(Optional.empty(),
                Optional.of(description("tooltip.celestemod.effect.cursed_inferno.description"))));
        register(CelesteEffects.ELECTRIFIED, "⚡", description("tooltip.celestemod.effect.electrified.description"));
        register(CelesteEffects.FROZEN, "❄", description("tooltip.celestemod.effect.frozen.description"));
        register(CelesteEffects.CHILLED, "❄", description("tooltip.celestemod.effect.chilled.description"));
        register(CelesteEffects.AMMO_RESERVATION, "◎", effect -> List.of(EffectStatTooltip.ratioPercent("ammo_saving_chance", 0.20D)));
        register(CelesteEffects.IRONSKIN, "🛡", effect -> List.of(EffectStatTooltip.value("defense", 8.0D)));
        register(CelesteEffects.HUNTER, "➹", description("tooltip.celestemod.effect.hunter.description"));
        register(CelesteEffects.HEARTREACH, "♥", description("tooltip.celestemod.effect.heartreach.description"));
        register(CelesteEffects.MINING, "⛏", effect -> List.of(EffectStatTooltip.ratioPercent("mining_speed", 0.25D)));
        register(CelesteEffects.ARCHERY, "➹", effect -> List.of(
                EffectStatTooltip.ratioPercent("bow_damage", 0.10D),
                EffectStatTooltip.ratioPercent("arrow_velocity", 0.20D)
        ));
        register(CelesteEffects.SHINE, "☀", description("tooltip.celestemod.effect.shine.description"));
        register(CelesteEffects.GRAVITATION, "⇅", description("tooltip.celestemod.effect.gravitation.description"));
        register(CelesteEffects.THORNS, "✹", description("tooltip.celestemod.effect.thorns.description"));
        register(CelesteEffects.LIFE_FORCE, "♥", effect -> List.of(EffectStatTooltip.ratioPercent("max_life", 0.20D)));
        register(CelesteEffects.RAGE, "☠", effect -> List.of(
                EffectStatTooltip.ratioPercent("critical_damage", 0.10D),
                EffectStatTooltip.ratioPercent("critical_chance", 0.20D)
        ));
        // Clairvoyance lists four stat lines in this order. Mana usage goes through
        // reducedRatioPercent, a different formatter from the bonus ratios.
        register(CelesteEffects.CLAIRVOYANCE, "max_mana", effect -> List.of(
                EffectStatTooltip.value("max_mana", 20.0D),
                EffectStatTooltip.ratioPercent("magic_damage", 0.05D),
                EffectStatTooltip.ratioPercent("magic_critical_chance", 0.02D),
                EffectStatTooltip.reducedRatioPercent("mana_usage", 0.02D)
        ));
        register(CelesteEffects.SHIMMERING, "✦", description("tooltip.celestemod.effect.shimmering.description"));
        register(CelesteEffects.BLACKOUT, "●", description("tooltip.celestemod.effect.blackout.description"));
        register(CelesteEffects.MUGEN, "∞", description("tooltip.celestemod.effect.mugen.description"));
        register(CelesteEffects.POTION_SICKNESS, "✖", description("tooltip.celestemod.effect.potion_sickness.description"));
        register(CelesteEffects.ASTRAL_DROP, "mana_regen", effect -> List.of(EffectStatTooltip.withIcon(
                "mana_regen",
                Component.translatable("tooltip.celestemod.effect.astral_drop.description", 60)
        )));
        register(CelesteEffects.MANA_SICKNESS, "magic_damage", effect -> List.of(EffectStatTooltip.withIcon(
                "magic_damage",
                ManaSicknessEffect.description(effect.getDuration())
        )));
        register(CelesteEffects.BASTION_DEFENSE, "🛡", effect -> List.of(EffectStatTooltip.value("defense", 20.0D)));
        register(CelesteEffects.TIME_FRAGMENT, "⌛", description("tooltip.celestemod.effect.time_fragment.description"));
        register(CelesteEffects.BASTION_DEFENSE_COOLDOWN, "⌛", description("tooltip.celestemod.effect.bastion_defense_cooldown.description"));
        register(CelesteEffects.DISINTEGRATION, "☠", description("tooltip.celestemod.effect.disintegration.description"));
        register(CelesteEffects.ANOMALY, "◈", description("tooltip.celestemod.effect.anomaly.description"));
    }

    private EffectTooltipRegistry() {
    }

    /**
     * This form supplies only an icon; the three-argument overload also supplies a description
     * factory.
     */
    public static void register(Holder<MobEffect> effect, String emoji) {
        DATA.put(effect, EffectTooltipData.emoji(emoji));
    }

    /**
     * The factory is stored here, not called. Description lines are produced later from whichever
     * instance is being displayed.
     */
    public static void register(Holder<MobEffect> effect, String emoji,
                                Function<MobEffectInstance, List<net.minecraft.network.chat.Component>> descriptionFactory) {
        DATA.put(effect, EffectTooltipData.emojiWithDescriptions(emoji, descriptionFactory));
    }

    /**
     * A missing key comes back as an empty Optional instead of null.
     */
    public static Optional<EffectTooltipData> get(Holder<MobEffect> effect) {
        return Optional.ofNullable(DATA.get(effect));
    }

    private static List<net.minecraft.network.chat.Component> slownessDescription(MobEffectInstance effect) {
        // Each level adds 15 percent: amplifier 0 gives -15 and amplifier 2 gives -45. The max
        // clamps a negative level to 0, so amplifier -3 gives 0.
        int percent = Math.max(0, effect.getAmplifier() + 1) * 15;
        return List.of(EffectStatTooltip.percent("movement_speed", -percent));
    }

    /**
     * The returned factory ignores the instance and gives the same one-line translated text for
     * every level and duration.
     */
    private static Function<MobEffectInstance, List<net.minecraft.network.chat.Component>> description(String key) {
        return effect -> List.of(net.minecraft.network.chat.Component.translatable(key));
    }

    /**
     * Lists the no-hunger note followed by seven stat lines, all read from the tier. Defense and
     * minion knockback are flat values; the rest go through ratioPercent.
     */
    private static List<net.minecraft.network.chat.Component> nourishmentDescriptions(NourishmentTier tier) {
        return List.of(
                net.minecraft.network.chat.Component.translatable("tooltip.celestemod.effect.nourishment.no_hunger"),
                EffectStatTooltip.value("defense", tier.defense()),
                EffectStatTooltip.ratioPercent("damage", tier.damageBonus()),
                EffectStatTooltip.ratioPercent("critical_chance", tier.criticalChance()),
                EffectStatTooltip.ratioPercent("melee_speed", tier.meleeSpeedBonus()),
                EffectStatTooltip.value("minion_knockback", tier.minionKnockback()),
                EffectStatTooltip.ratioPercent("movement_speed", tier.movementSpeed()),
                EffectStatTooltip.ratioPercent("mining_speed", tier.miningSpeed())
        );
    }
}
