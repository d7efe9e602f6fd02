/*
 * Every modifier lives in one insertion-ordered map keyed by id. registerModifiers fills it with
 * the built-in set, and registerExternal adds those defined by other mods. canApply decides
 * eligibility from the pools that a stack's damage kind opens, plus pools granted by external
 * eligibility rules, and an external modifier must also match its own targets. The random pickers,
 * the value check and the lookups all read snapshots or entries of that one map.
 */
package com.melnomex.celestemod.mechanics.modifiers;

import com.melnomex.celestemod.api.modifiers.ItemSelector;
import com.melnomex.celestemod.api.modifiers.ModifierDefinition;
import com.melnomex.celestemod.api.modifiers.ModifierEligibility;
import com.melnomex.celestemod.api.modifiers.ModifierRarity;
import com.melnomex.celestemod.api.modifiers.VanillaItemKind;
import com.melnomex.celestemod.mechanics.api.Modifier;
import com.melnomex.celestemod.mechanics.api.ModifierPool;
import com.melnomex.celestemod.mechanics.damage.DamageKind;
import com.melnomex.celestemod.mechanics.damage.DamageTypeConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;

/**
 * The modifier catalogue: the built-in modifiers, those other mods register through the API, and
 * the rules that decide which of them a stack may roll. Built-in ids are bare ("keen"); external
 * ones keep their full "namespace:path" id.
 */
public final class ModifierManager {
    /**
     * Insertion order sets the order of getModifiers, so applicable lists, the weighted roll and
     * the name searches walk modifiers in registration order. A later put with the same id
     * replaces the value but keeps its original position.
     */
    private static final Map<String, Modifier> MODIFIERS = new LinkedHashMap<>();
    /**
     * These are concurrent maps because some methods, such as registerExternalEligibility,
     * poolsFor and externalDefinition, read or write them without the class lock.
     */
    private static final Map<ResourceLocation, ModifierDefinition> EXTERNAL_DEFINITIONS = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, ModifierEligibility> EXTERNAL_ELIGIBILITY = new ConcurrentHashMap<>();

    private ModifierManager() {
    }

    /**
     * This must run before lookups, or the built-in ids resolve to nothing. Calling it again
     * re-puts the same ids and keeps their order.
     */
    public static synchronized void registerModifiers() {
        // Fields after pool: damage, attack speed, critical chance, mana cost, size, velocity,
        // armor penetration, summon tag damage, knockback, tier, value bonus, negative, rarity.
        builtIn("keen", "Keen", ModifierPool.UNIVERSAL, 0, 0, 0.03, 0, 0, 0, 0, 0, 0, 1, 0.12, false, ModifierRarity.COMMON);
        // Broken is the only built-in flagged negative. It has lower damage and knockback, tier -2
        // and a negative value bonus.
        builtIn("broken", "Broken", ModifierPool.UNIVERSAL, -0.30, 0, 0, 0, 0, 0, 0, 0, -0.20, -2, -0.36, true, ModifierRarity.COMMON);
        // Godly is in UNIVERSAL, which poolsFor adds for every damage kind, summon weapons
        // included.
        builtIn("godly", "Godly", ModifierPool.UNIVERSAL, 0.15, 0, 0.05, 0, 0, 0, 0, 0, 0.15, 2, 1.12, false, ModifierRarity.EPIC);
        // The SUMMON kind does not open COMMON, so Quick reaches summon weapons only through an
        // external eligibility rule.
        builtIn("quick", "Quick", ModifierPool.COMMON, 0, 0.10, 0, 0, 0, 0, 0, 0, 0, 1, 0.21, false, ModifierRarity.RARE);
        builtIn("legendary", "Legendary", ModifierPool.MELEE, 0.15, 0.10, 0.05, 0, 0.10, 0, 0, 0, 0.15, 2, 2.03, false, ModifierRarity.LEGENDARY);
        builtIn("unreal", "Unreal", ModifierPool.RANGED, 0.15, 0.10, 0.05, 0, 0, 0.10, 0, 0, 0.15, 2, 2.09, false, ModifierRarity.LEGENDARY);
        builtIn("mythical", "Mythical", ModifierPool.MAGIC, 0.15, 0.10, 0.05, -0.10, 0, 0, 0, 0, 0.15, 2, 2.09, false, ModifierRarity.LEGENDARY);
        builtIn("commanding", "Commanding", ModifierPool.SUMMON, 0.10, 0, 0, 0, 0, 0, 0, 0.10, 0, 1, 0.33, false, ModifierRarity.RARE);
    }

    private static void builtIn(String id, String name, ModifierPool pool, double damage, double speed, double crit,
                                double manaCost, double size, double velocity, double armorPenetration,
                                double summonTagDamage, double knockback, int tier, double valueBonus,
                                boolean negative, ModifierRarity rarity) {
        // Built-in translation keys are built as modifier.celestemod.<id>, while external
        // modifiers supply their own.
        MODIFIERS.put(id, new Modifier(id, name, "modifier.celestemod." + id, pool, damage, speed, crit, manaCost,
                size, velocity, armorPenetration, summonTagDamage, knockback, tier, valueBonus, negative, rarity));
    }

    public static synchronized List<Modifier> getModifiers() {
        // This is a copied snapshot, so callers can iterate it after the lock is released while
        // registrations go on.
        return List.copyOf(MODIFIERS.values());
    }

    /** Accepts both "keen" and "celestemod:keen"; external ids are looked up as given. */
    public static synchronized Modifier getModifierById(String id) {
        if (id == null) return null;
        // An exact match comes first, so an external "namespace:path" id resolves directly. Only
        // on a miss with the celestemod prefix is the bare built-in id tried: "celestemod:keen"
        // misses, then "keen" hits.
        Modifier modifier = MODIFIERS.get(id);
        if (modifier == null && id.startsWith("celestemod:")) {
            modifier = MODIFIERS.get(id.substring("celestemod:".length()));
        }
        return modifier;
    }

    public static synchronized Modifier getModifierByName(String name) {
        for (Modifier modifier : MODIFIERS.values()) {
            // The first modifier in registration order whose display name matches,
            // case-sensitively, is returned.
            if (modifier.name().equals(name)) return modifier;
        }
        return null;
    }

    /** The command takes the id (as suggested) or the display name, in any case. */
    public static synchronized Modifier getModifierByCommandName(String commandName) {
        // The text is lowercased before the id lookup, so "KEEN" finds keen, and the display-name
        // pass then ignores case. A null commandName throws here.
        Modifier byId = getModifierById(commandName.toLowerCase(Locale.ROOT));
        if (byId != null) return byId;
        for (Modifier modifier : MODIFIERS.values()) {
            if (modifier.name().equalsIgnoreCase(commandName)) return modifier;
        }
        return null;
    }

    public static List<Modifier> getApplicableModifiers(ItemStack stack) {
        List<Modifier> applicable = new ArrayList<>();
        // The method is not synchronized, because it works on the getModifiers snapshot, so the
        // pool and selector checks run outside the lock.
        for (Modifier modifier : getModifiers()) {
            if (canApply(stack, modifier)) applicable.add(modifier);
        }
        return applicable;
    }

    /**
     * Only unstackable items qualify. The modifier's pool must be one the stack may roll from;
     * an external modifier must also select the stack through its definition's targets.
     */
    public static boolean canApply(ItemStack stack, Modifier modifier) {
        // An empty stack, any stack that stacks above one, or a null modifier never qualifies.
        if (stack.isEmpty() || stack.getMaxStackSize() > 1 || modifier == null) return false;
        if (!poolsFor(stack).contains(modifier.pool())) return false;
        ModifierDefinition definition = externalDefinition(modifier);
        // A built-in modifier has no definition and passes on its pool alone.
        return definition == null || selects(definition.targets(), stack);
    }

    /** Weighted by the modifier rarity, so a common modifier comes up far more often than a legendary one. */
    public static Modifier getRandomModifier(ItemStack stack, RandomSource random) {
        List<Modifier> applicable = getApplicableModifiers(stack);
        int total = 0;
        for (Modifier modifier : applicable) total += modifier.rarity().weight();
        // If no modifier applies, or the weights sum to zero or less, the result is null, and
        // nextInt never receives a bound that isn't positive.
        if (total <= 0) return null;
        // This walks cumulative weights. With weights 10, 3 and 1 the total is 14; a roll of 11
        // leaves 1 after the first and -2 after the second, so the second is picked.
        int roll = random.nextInt(total);
        for (Modifier modifier : applicable) {
            roll -= modifier.rarity().weight();
            if (roll < 0) return modifier;
        }
        return null;
    }

    /** Every applicable modifier has the same chance. */
    public static Modifier getRandomReforgeModifier(ItemStack stack, RandomSource random) {
        List<Modifier> applicable = getApplicableModifiers(stack);
        // An empty list gives null without calling nextInt.
        return applicable.isEmpty() ? null : applicable.get(random.nextInt(applicable.size()));
    }

    /** An external definition's own colour, otherwise its rarity colour. */
    public static int displayColor(Modifier modifier) {
        ModifierDefinition definition = externalDefinition(modifier);
        // The value is masked to 24 bits, so any alpha or higher bits in the stored colour are
        // dropped.
        return (definition != null ? definition.colorRgb() : modifier.rarity().colorRgb()) & 0xFFFFFF;
    }

    /** True when no modifier that the stack may take has a higher value bonus. */
    public static boolean isMostValuableModifier(ItemStack stack, Modifier modifier) {
        // Only a strictly higher value bonus among the applicable modifiers returns false, so ties
        // count as most valuable. The modifier being tested need not be applicable itself.
        for (Modifier other : getApplicableModifiers(stack)) {
            if (other.valueBonus() > modifier.valueBonus()) return false;
        }
        return true;
    }

    public static synchronized void registerExternal(ResourceLocation id, ModifierDefinition definition) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(definition, "definition");
        // The definition is keyed by the ResourceLocation, and the catalogue by its
        // "namespace:path" string. That colon is what lets externalDefinition find the definition
        // again, and registering the same id again replaces both entries.
        EXTERNAL_DEFINITIONS.put(id, definition);
        var bonuses = definition.bonuses();
        // ModifierPool.valueOf maps the API pool to the internal enum by name, and a name with no
        // internal counterpart throws.
        MODIFIERS.put(id.toString(), new Modifier(id.toString(), definition.name(), definition.translationKey(),
                ModifierPool.valueOf(definition.pool().name()), bonuses.damage(), bonuses.attackSpeed(),
                bonuses.criticalChance(), bonuses.manaCost(), bonuses.size(), bonuses.velocity(),
                bonuses.armorPenetration(), bonuses.summonTagDamage(), bonuses.knockback(), definition.tier(),
                definition.valueBonus(), definition.negative(), definition.rarity()));
    }

    public static void registerExternalEligibility(ResourceLocation id, ModifierEligibility eligibility) {
        // This writes only the concurrent map, so it takes no lock, and a rule replaces any
        // earlier one with the same id.
        EXTERNAL_ELIGIBILITY.put(Objects.requireNonNull(id, "id"), Objects.requireNonNull(eligibility, "eligibility"));
    }

    public static Map<ResourceLocation, ModifierDefinition> externalDefinitions() {
        // These are read-only views backed by the live maps, so later registrations show through
        // them.
        return Collections.unmodifiableMap(EXTERNAL_DEFINITIONS);
    }

    public static Map<ResourceLocation, ModifierEligibility> externalEligibility() {
        return Collections.unmodifiableMap(EXTERNAL_ELIGIBILITY);
    }

    /** The definition another mod registered for this modifier; null for a built-in one. */
    private static ModifierDefinition externalDefinition(Modifier modifier) {
        // Only ids containing a colon are treated as external. A malformed one parses to null and
        // is then handled like a built-in.
        ResourceLocation externalId = modifier.id().contains(":") ? ResourceLocation.tryParse(modifier.id()) : null;
        return externalId == null ? null : EXTERNAL_DEFINITIONS.get(externalId);
    }

    /**
     * A weapon's own pools follow its damage kind; eligibility rules from other mods add pools to
     * the items they select.
     */
    private static Set<ModifierPool> poolsFor(ItemStack stack) {
        Set<ModifierPool> pools = EnumSet.noneOf(ModifierPool.class);
        // For a PHYSICAL weapon the set is UNIVERSAL, COMMON and MELEE. A stack with no damage
        // kind starts empty and can gain pools only from eligibility rules.
        DamageKind kind = DamageTypeConfig.getServerKind(stack);
        if (kind != null) {
            pools.add(ModifierPool.UNIVERSAL);
            switch (kind) {
                case PHYSICAL -> pools.addAll(List.of(ModifierPool.COMMON, ModifierPool.MELEE));
                case RANGED -> pools.addAll(List.of(ModifierPool.COMMON, ModifierPool.RANGED));
                case MAGIC -> pools.addAll(List.of(ModifierPool.COMMON, ModifierPool.MAGIC));
                case SUMMON -> pools.add(ModifierPool.SUMMON);
            }
        }
        for (ModifierEligibility rule : EXTERNAL_ELIGIBILITY.values()) {
            if (selects(rule.selector(), stack)) {
                // API pools map to internal pools by name, as in registerExternal.
                rule.pools().forEach(pool -> pools.add(ModifierPool.valueOf(pool.name())));
            }
        }
        return pools;
    }

    private static boolean selects(ItemSelector selector, ItemStack stack) {
        // A selector matches if any one of its item ids, item tags or vanilla kinds matches,
        // checked in that order. The first hit returns true, and an empty selector matches
        // nothing.
        if (selector.itemIds().contains(BuiltInRegistries.ITEM.getKey(stack.getItem()))) return true;
        for (ResourceLocation tag : selector.itemTags()) {
            if (stack.is(TagKey.create(Registries.ITEM, tag))) return true;
        }
        for (VanillaItemKind kind : selector.kinds()) {
            boolean matches = switch (kind) {
                case SWORDS -> stack.getItem() instanceof SwordItem;
                case AXES -> stack.getItem() instanceof AxeItem;
                case PICKAXES -> stack.getItem() instanceof PickaxeItem;
                case SHOVELS -> stack.getItem() instanceof ShovelItem;
                case HOES -> stack.getItem() instanceof HoeItem;
                case BOWS -> stack.getItem() instanceof BowItem;
                case CROSSBOWS -> stack.getItem() instanceof CrossbowItem;
                // NATIVE_REFORGEABLE uses the same test that poolsFor uses for a weapon's own
                // pools: having a server damage kind.
                case NATIVE_REFORGEABLE -> DamageTypeConfig.getServerKind(stack) != null;
            };
            if (matches) return true;
        }
        return false;
    }
}
