/*
 * Registers the mob effects listed here in one DeferredRegister under the celestemod namespace.
 * Each static field holds a DeferredHolder for one registry entry. The suppliers passed to
 * register do not run when the class loads. NeoForge calls them during the mob-effect registry
 * event, and only then do the holders resolve to live effect instances. So register(IEventBus)
 * must run on the mod event bus before that event, and no holder should be read before
 * registration completes. Most entries use a no-argument constructor reference. The nourishment
 * tiers, thorns and life force pass arguments through lambdas instead.
 */
package com.melnomex.celestemod.effects;

import com.melnomex.celestemod.effects.buffs.AmmoReservationEffect;
import com.melnomex.celestemod.effects.buffs.ArcheryEffect;
import com.melnomex.celestemod.effects.buffs.AstralDropEffect;
import com.melnomex.celestemod.effects.buffs.BastionDefenseEffect;
import com.melnomex.celestemod.effects.buffs.BattleEffect;
import com.melnomex.celestemod.effects.buffs.CalmEffect;
import com.melnomex.celestemod.effects.buffs.CampfireEffect;
import com.melnomex.celestemod.effects.buffs.Clairvoyance;
import com.melnomex.celestemod.effects.buffs.DogaoEffect;
import com.melnomex.celestemod.effects.buffs.FeatherGlideEffect;
import com.melnomex.celestemod.effects.buffs.GravitationEffect;
import com.melnomex.celestemod.effects.buffs.HappyEffect;
import com.melnomex.celestemod.effects.buffs.HeartLamp;
import com.melnomex.celestemod.effects.buffs.HeartreachEffect;
import com.melnomex.celestemod.effects.buffs.HunterEffect;
import com.melnomex.celestemod.effects.buffs.IronskinEffect;
import com.melnomex.celestemod.effects.buffs.JesusEffect;
import com.melnomex.celestemod.effects.buffs.LifeForceEffect;
import com.melnomex.celestemod.effects.buffs.MagicPowerEffect;
import com.melnomex.celestemod.effects.buffs.MiningEffect;
import com.melnomex.celestemod.effects.buffs.MugenEffect;
import com.melnomex.celestemod.effects.buffs.NourishmentEffect;
import com.melnomex.celestemod.effects.buffs.NourishmentTier;
import com.melnomex.celestemod.effects.buffs.RageEffect;
import com.melnomex.celestemod.effects.buffs.ShineEffect;
import com.melnomex.celestemod.effects.buffs.SpelunkerEffect;
import com.melnomex.celestemod.effects.buffs.ThornsEffect;
import com.melnomex.celestemod.effects.buffs.TimeFragmentEffect;
import com.melnomex.celestemod.effects.buffs.WarmthEffect;
import com.melnomex.celestemod.effects.debuffs.AnomalyEffect;
import com.melnomex.celestemod.effects.debuffs.BastionDefenseCooldownEffect;
import com.melnomex.celestemod.effects.debuffs.BlackoutEffect;
import com.melnomex.celestemod.effects.debuffs.BleedingEffect;
import com.melnomex.celestemod.effects.debuffs.ChilledEffect;
import com.melnomex.celestemod.effects.debuffs.CursedEffect;
import com.melnomex.celestemod.effects.debuffs.CursedInfernoEffect;
import com.melnomex.celestemod.effects.debuffs.DisintegrationEffect;
import com.melnomex.celestemod.effects.debuffs.ElectrifiedEffect;
import com.melnomex.celestemod.effects.debuffs.FrozenEffect;
import com.melnomex.celestemod.effects.debuffs.ManaSicknessEffect;
import com.melnomex.celestemod.effects.debuffs.PotionSicknessEffect;
import com.melnomex.celestemod.effects.debuffs.ShimmeringEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CelesteEffects {

    /**
     * Each name given below becomes celestemod:<name>. Renaming a string therefore changes the id
     * that saved effects and data must use. Names must be unique within this register.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = 
            DeferredRegister.create(Registries.MOB_EFFECT, "celestemod");

    // ========== Celeste Effects ==========

    public static final DeferredHolder<MobEffect, JesusEffect> JESUS_EFFECT = 
            MOB_EFFECTS.register("jesus_effect", JesusEffect::new);

    /**
     * The second type argument keeps the concrete class, so DOGAO.get() returns a DogaoEffect
     * without a cast. The same holds for every holder in this class.
     */
    public static final DeferredHolder<MobEffect, DogaoEffect> DOGAO = 
            MOB_EFFECTS.register("dogao", DogaoEffect::new);

    // Nourishment
    public static final DeferredHolder<MobEffect, NourishmentEffect> WELL_FED = 
            MOB_EFFECTS.register("well_fed", () -> new NourishmentEffect(NourishmentTier.WELL_FED));
    /**
     * The three nourishment entries share NourishmentEffect and differ only in the NourishmentTier
     * handed to its constructor, which is why a lambda replaces a constructor reference. Each is
     * still its own registry entry and its own effect.
     */
    public static final DeferredHolder<MobEffect, NourishmentEffect> PLENTY_SATISFIED = 
            MOB_EFFECTS.register("plenty_satisfied", () -> new NourishmentEffect(NourishmentTier.PLENTY_SATISFIED));
    public static final DeferredHolder<MobEffect, NourishmentEffect> EXQUISITELY_STUFFED = 
            MOB_EFFECTS.register("exquisitely_stuffed", () -> new NourishmentEffect(NourishmentTier.EXQUISITELY_STUFFED));

    /**
     * CampfireEffect also carries its trigger settings through IBlockEffect and a regeneration
     * rate through IRegenEffect: the CAMPFIRES tag, range 15 and a 450-tick duration.
     */
    public static final DeferredHolder<MobEffect, CampfireEffect> CAMPFIRE_EFFECT =
            MOB_EFFECTS.register("campfire_effect", CampfireEffect::new);

    /**
     * HappyEffect pairs a sunflower trigger with a movement-speed modifier and a 0.83 spawn
     * multiplier.
     */
    public static final DeferredHolder<MobEffect, HappyEffect> HAPPY_EFFECT = 
            MOB_EFFECTS.register("happy_effect", HappyEffect::new);

    /**
     * HeartLamp matches blocks in the celestemod:heart_statues tag and names no single block.
     */
    public static final DeferredHolder<MobEffect, HeartLamp> HEART_LAMP = 
            MOB_EFFECTS.register("heart_lamp", HeartLamp::new);

    /**
     * BattleEffect and CalmEffect are spawn modifiers. Battle uses a multiplier of 2.0 with 15
     * extra entities, and calm uses 0.83 with 5 fewer.
     */
    public static final DeferredHolder<MobEffect, BattleEffect> BATTLE_EFFECT =
            MOB_EFFECTS.register("battle_effect", BattleEffect::new);

    public static final DeferredHolder<MobEffect, CalmEffect> CALM_EFFECT =
            MOB_EFFECTS.register("calm_effect", CalmEffect::new);

    public static final DeferredHolder<MobEffect, MagicPowerEffect> MAGIC_POWER = 
            MOB_EFFECTS.register("magic_power", MagicPowerEffect::new);

    public static final DeferredHolder<MobEffect, SpelunkerEffect> SPELUNKER = 
        MOB_EFFECTS.register("spelunker", SpelunkerEffect::new);

    public static final DeferredHolder<MobEffect, WarmthEffect> WARMTH = 
        MOB_EFFECTS.register("warmth", WarmthEffect::new);

    public static final DeferredHolder<MobEffect, FeatherGlideEffect> FEATHER_GLIDE = 
        MOB_EFFECTS.register("feather_glide", FeatherGlideEffect::new);

    /**
     * Debuff classes from the debuffs package share this register. Their category comes from each
     * class, not from this file.
     */
    public static final DeferredHolder<MobEffect, BleedingEffect> BLEEDING = 
        MOB_EFFECTS.register("bleeding", BleedingEffect::new);
    
    public static final DeferredHolder<MobEffect, CursedEffect> CURSED = 
        MOB_EFFECTS.register("cursed", CursedEffect::new);
     
    public static final DeferredHolder<MobEffect, CursedInfernoEffect> CURSED_INFERNO = 
        MOB_EFFECTS.register("cursed_inferno", CursedInfernoEffect::new);

    public static final DeferredHolder<MobEffect, ElectrifiedEffect> ELECTRIFIED = 
        MOB_EFFECTS.register("electrified", ElectrifiedEffect::new);
    
    public static final DeferredHolder<MobEffect, FrozenEffect> FROZEN = 
        MOB_EFFECTS.register("frozen", FrozenEffect::new);
    
    public static final DeferredHolder<MobEffect, ChilledEffect> CHILLED = 
        MOB_EFFECTS.register("chilled", ChilledEffect::new);

    /**
     * AmmoReservationEffect holds only a 0.2 ammo-saving chance constant and has no tick logic.
     */
    public static final DeferredHolder<MobEffect, AmmoReservationEffect> AMMO_RESERVATION = 
        MOB_EFFECTS.register("ammo_reservation", AmmoReservationEffect::new);

    public static final DeferredHolder<MobEffect, IronskinEffect> IRONSKIN = 
        MOB_EFFECTS.register("ironskin", IronskinEffect::new);

    public static final DeferredHolder<MobEffect, HunterEffect> HUNTER = 
        MOB_EFFECTS.register("hunter", HunterEffect::new);

    public static final DeferredHolder<MobEffect, HeartreachEffect> HEARTREACH = 
        MOB_EFFECTS.register("heartreach", HeartreachEffect::new);

    public static final DeferredHolder<MobEffect, MiningEffect> MINING = 
        MOB_EFFECTS.register("mining", MiningEffect::new);

    /**
     * ArcheryEffect holds only bonus constants: 0.10 bow damage and 0.20 arrow velocity.
     */
    public static final DeferredHolder<MobEffect, ArcheryEffect> ARCHERY = 
        MOB_EFFECTS.register("archery", ArcheryEffect::new);

    public static final DeferredHolder<MobEffect, ShineEffect> SHINE = 
        MOB_EFFECTS.register("shine", ShineEffect::new);

    public static final DeferredHolder<MobEffect, GravitationEffect> GRAVITATION = 
        MOB_EFFECTS.register("gravitation", GravitationEffect::new);

    /**
     * Thorns receives its category and packed RGB color 0x593C2A here instead of fixing them in
     * its class, so both are changed at this call.
     */
    public static final DeferredHolder<MobEffect, ThornsEffect> THORNS = 
        MOB_EFFECTS.register("thorns", () -> new ThornsEffect(MobEffectCategory.BENEFICIAL, 0x593C2A));

    /**
     * Same pattern as THORNS, with color 0xFF4545.
     */
    public static final DeferredHolder<MobEffect, LifeForceEffect> LIFE_FORCE = 
        MOB_EFFECTS.register("life_force", () -> new LifeForceEffect(MobEffectCategory.BENEFICIAL, 0xFF4545));

    public static final DeferredHolder<MobEffect, RageEffect> RAGE = 
        MOB_EFFECTS.register("rage", RageEffect::new);

    /**
     * Clairvoyance adds max mana, spell power and magic critical chance modifiers while active.
     */
    public static final DeferredHolder<MobEffect, Clairvoyance> CLAIRVOYANCE = 
        MOB_EFFECTS.register("clairvoyance", Clairvoyance::new);

    public static final DeferredHolder<MobEffect, ShimmeringEffect> SHIMMERING = 
        MOB_EFFECTS.register("shimmering", ShimmeringEffect::new);

    public static final DeferredHolder<MobEffect, BlackoutEffect> BLACKOUT = 
        MOB_EFFECTS.register("blackout", BlackoutEffect::new);

    public static final DeferredHolder<MobEffect, MugenEffect> MUGEN = 
        MOB_EFFECTS.register("mugen", MugenEffect::new);

    public static final DeferredHolder<MobEffect, PotionSicknessEffect> POTION_SICKNESS = 
        MOB_EFFECTS.register("potion_sickness", PotionSicknessEffect::new);

    /**
     * AstralDropEffect adds 3 mana per tick per amplifier level to server players.
     */
    public static final DeferredHolder<MobEffect, AstralDropEffect> ASTRAL_DROP = 
        MOB_EFFECTS.register("astral_drop", AstralDropEffect::new);

    public static final DeferredHolder<MobEffect, ManaSicknessEffect> MANA_SICKNESS = 
        MOB_EFFECTS.register("mana_sickness", ManaSicknessEffect::new);

    /**
     * Bastion defense adds a flat 20 DEFENSE. A separate BASTION_DEFENSE_COOLDOWN entry is
     * registered below.
     */
    public static final DeferredHolder<MobEffect, BastionDefenseEffect> BASTION_DEFENSE = 
        MOB_EFFECTS.register("bastion_defense", BastionDefenseEffect::new);

    public static final DeferredHolder<MobEffect, TimeFragmentEffect> TIME_FRAGMENT =
        MOB_EFFECTS.register("time_fragment", TimeFragmentEffect::new);

    public static final DeferredHolder<MobEffect, BastionDefenseCooldownEffect> BASTION_DEFENSE_COOLDOWN = 
        MOB_EFFECTS.register("bastion_defense_cooldown", BastionDefenseCooldownEffect::new);

    public static final DeferredHolder<MobEffect, DisintegrationEffect> DISINTEGRATION = 
        MOB_EFFECTS.register("disintegration", DisintegrationEffect::new);

    public static final DeferredHolder<MobEffect, AnomalyEffect> ANOMALY = 
        MOB_EFFECTS.register("anomaly", AnomalyEffect::new);

    /**
     * Call once with the mod event bus. Skipping the call leaves every holder above unbound.
     */
    public static void register(IEventBus eventBus) {
        // Subscribes the register to the registry events on this bus. The suppliers above run at
        // that point, not earlier.
        MOB_EFFECTS.register(eventBus);
    }
}
