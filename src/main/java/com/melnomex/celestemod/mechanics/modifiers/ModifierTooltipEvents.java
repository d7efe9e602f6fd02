/*
 * Rebuilds item tooltips on the client into a fixed layout. When both tooltip options are enabled,
 * onItemTooltip takes the tooltip list other handlers have already filled and splits it into the
 * name, rarity lines, description lines and source lines, dropping vanilla attribute, slot and
 * enchantment lines along the way. It then clears the list and refills it in this order: the name
 * (with a bracketed modifier prefix if there is one), rarity, description, one stat block chosen
 * by item type, set bonus, enchantments and source. Each stat block computes totals from the
 * item's base stats, its ModifierData bonuses and its enchantments, and renders them through
 * statLine or cooldownStatLine, which add a coloured delta in parentheses. appendSection puts one
 * blank line between non-empty sections and collapses runs of blank lines.
 */
package com.melnomex.celestemod.mechanics.modifiers;

import com.melnomex.celestemod.config.ClientConfig;
import com.melnomex.celestemod.config.ClientWorldRules;
import com.melnomex.celestemod.events.MiningArmorEvents;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.items.custom.BonePickaxeItem;
import com.melnomex.celestemod.items.custom.BulletItem;
import com.melnomex.celestemod.items.custom.CandyCanePickaxeItem;
import com.melnomex.celestemod.items.custom.CelestialSwordItem;
import com.melnomex.celestemod.items.custom.ChronometerItem;
import com.melnomex.celestemod.items.custom.DynamiteItem;
import com.melnomex.celestemod.items.custom.FruitcakeChakramItem;
import com.melnomex.celestemod.items.custom.GemStaffItem;
import com.melnomex.celestemod.items.custom.GrenadeItem;
import com.melnomex.celestemod.items.custom.IceBladeItem;
import com.melnomex.celestemod.items.custom.JesterArrowItem;
import com.melnomex.celestemod.items.custom.MagicArmorItem;
import com.melnomex.celestemod.items.custom.MiningArmorItem;
import com.melnomex.celestemod.items.custom.RedRyderItem;
import com.melnomex.celestemod.items.custom.StarAniseItem;
import com.melnomex.celestemod.items.custom.StarredStaffItem;
import com.melnomex.celestemod.items.custom.UmbrellaItem;
import com.melnomex.celestemod.items.custom.ZombieArmItem;
import com.melnomex.celestemod.mechanics.api.Modifier;
import com.melnomex.celestemod.mechanics.armor.MagicArmorBonuses;
import com.melnomex.celestemod.mechanics.armor.MagicArmorProfile;
import com.melnomex.celestemod.mechanics.attributes.ArmorAttributesConfig;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.damage.DamageKind;
import com.melnomex.celestemod.mechanics.damage.DamageTypeConfig;
import com.melnomex.celestemod.mechanics.inventory.CelesteItemTags;
import com.melnomex.celestemod.mechanics.mining.PickaxeStats;
import com.melnomex.celestemod.mechanics.ranged.BowStats;
import com.melnomex.celestemod.mechanics.ranged.BowStatsRegistry;
import com.melnomex.celestemod.mechanics.rarity.ItemRarity;
import com.melnomex.celestemod.mechanics.tooltip.TooltipStatIcons;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Subscribed with Dist.CLIENT, so these handlers are registered only on the physical client and
 * never on a dedicated server.
 */
@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public final class ModifierTooltipEvents {
    /**
     * Shared formatter with at most two decimals and no trailing zeros, using Locale.ROOT so the
     * decimal separator is always a dot whatever the player's language: 3.0 prints as "3", 2.5 as
     * "2.5", 1.234 as "1.23".
     */
    private static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
    /**
     * Default 5% critical chance. It is the fallback when an item has no critical-chance modifier,
     * the baseline that hasDisplayableAttributes and the pickaxe block compare against, and the
     * fixed value shown for the hunter gloves accessory.
     */
    private static final double PLAYER_BASE_CRITICAL_CHANCE = 0.05D;
    /**
     * Player reach baseline of 3 blocks. The reach line appears only when the item's total differs
     * from it, and the reach delta is measured against it rather than against the item's own
     * attribute.
     */
    private static final double PLAYER_BASE_ENTITY_REACH = 3.0D;
    /**
     * Knockback shown when an item's computed knockback is zero, so a plain weapon's knockback
     * line reads 1 instead of 0 and Knockback enchantment levels are added on top of that.
     */
    private static final double DISPLAY_BASE_KNOCKBACK = 1.0D;

    /**
     * Static-only event holder; it is never instantiated.
     */
    private ModifierTooltipEvents() {
    }

    /**
     * LOWEST priority makes this run after listeners at higher priorities, so lines those
     * listeners added are already in the list and get sorted into sections here instead of being
     * left out.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemTooltip(ItemTooltipEvent event) {
        // Both client options must be on; if either is off the tooltip is left exactly as the
        // other handlers built it.
        if (!ClientConfig.CUSTOM_TOOLTIPS.get() || !ClientConfig.RPG_STAT_LAYOUT.get()) {
            return;
        }

        ItemStack stack = event.getItemStack();
        // The modifier is optional; null means no bracketed prefix is added to the name line.
        Modifier modifier = ModifierData.getModifier(stack).orElse(null);
        List<Component> tooltip = event.getToolTip();
        // Nothing to rebuild on an empty list, and the later getFirst call would fail on one.
        if (tooltip.isEmpty()) {
            return;
        }

        // Only used as the last branch of the stat selection below, for items that match no
        // specific type but carry non-default main-hand attributes.
        boolean customStats = hasDisplayableAttributes(stack);
        // Only the presence of bow stats matters here; addBowAttributeLines fetches base and
        // effective stats again itself.
        BowStats bowStats = BowStatsRegistry.getEffectiveStats(stack).orElse(null);
        boolean bow = bowStats != null;
        // Each pattern match yields the typed item or null, and those null tests later decide
        // which stat builder runs.
        GrenadeItem grenade = stack.getItem() instanceof GrenadeItem grenadeItem ? grenadeItem : null;
        boolean grenadeTooltip = grenade != null;
        DynamiteItem dynamite = stack.getItem() instanceof DynamiteItem dynamiteItem ? dynamiteItem : null;
        boolean dynamiteTooltip = dynamite != null;
        RedRyderItem gun = stack.getItem() instanceof RedRyderItem redRyderItem ? redRyderItem : null;
        boolean gunTooltip = gun != null;
        BulletItem bullet = stack.getItem() instanceof BulletItem bulletItem ? bulletItem : null;
        boolean bulletTooltip = bullet != null;
        JesterArrowItem jesterArrow = stack.getItem() instanceof JesterArrowItem jesterArrowItem ? jesterArrowItem : null;
        boolean jesterArrowTooltip = jesterArrow != null;
        ZombieArmItem zombieArm = stack.getItem() instanceof ZombieArmItem zombieArmItem ? zombieArmItem : null;
        boolean zombieArmTooltip = zombieArm != null;
        UmbrellaItem umbrella = stack.getItem() instanceof UmbrellaItem umbrellaItem ? umbrellaItem : null;
        boolean umbrellaTooltip = umbrella != null;
        IceBladeItem iceBlade = stack.getItem() instanceof IceBladeItem iceBladeItem ? iceBladeItem : null;
        boolean iceBladeTooltip = iceBlade != null;
        CelestialSwordItem celestialSword = stack.getItem() instanceof CelestialSwordItem celestialSwordItem ? celestialSwordItem : null;
        FruitcakeChakramItem fruitcakeChakram = stack.getItem() instanceof FruitcakeChakramItem fruitcakeChakramItem ? fruitcakeChakramItem : null;
        StarAniseItem starAnise = stack.getItem() instanceof StarAniseItem starAniseItem ? starAniseItem : null;
        CandyCanePickaxeItem candyCanePickaxe = stack.getItem() instanceof CandyCanePickaxeItem candyCanePickaxeItem ? candyCanePickaxeItem : null;
        BonePickaxeItem bonePickaxe = stack.getItem() instanceof BonePickaxeItem bonePickaxeItem ? bonePickaxeItem : null;
        ChronometerItem chronometer = stack.getItem() instanceof ChronometerItem chronometerItem ? chronometerItem : null;
        GemStaffItem gemStaff = stack.getItem() instanceof GemStaffItem gemStaffItem ? gemStaffItem : null;
        StarredStaffItem starredStaff = stack.getItem() instanceof StarredStaffItem starredStaffItem ? starredStaffItem : null;
        // Pickaxe stats are looked up only for items that extend the vanilla PickaxeItem class, so
        // a mod pickaxe that does not extend it takes another branch.
        PickaxeStats.Stats pickaxe = stack.getItem() instanceof PickaxeItem ? PickaxeStats.get(stack) : null;
        boolean pickaxeTooltip = pickaxe != null;
        // Regular armor gets the defense block only when the world's defense system rule is on;
        // with the rule off, armor can only reach the accessory or custom-attribute branches, and
        // collectRemainingLines keeps its vanilla lines.
        boolean gearStats = ArmorAttributesConfig.isArmor(stack) && ClientWorldRules.isDefenseSystemEnabled();
        boolean accessory = stack.is(CelesteItemTags.ACCESSORIES);
        MagicArmorItem magicArmor = stack.getItem() instanceof MagicArmorItem magicArmorItem ? magicArmorItem : null;
        // May be null; damageIcon, damageLabel and damageColor then fall back to the generic icon,
        // label and colour passed at each call.
        DamageKind damageKind = DamageTypeConfig.getTooltipKind(stack);
        // A tooltip that holds only the name is left untouched, except for the five item types
        // whose stat lines are built entirely here and need no existing lines.
        if (tooltip.size() <= 1 && starAnise == null && gemStaff == null && chronometer == null && starredStaff == null && magicArmor == null) {
            return;
        }

        // The first line is taken as the item name and is the fallback title when there is no
        // modifier.
        Component originalName = tooltip.getFirst();
        // The extract steps run in this order because each one mutates the list it is given:
        // rarity lines are removed from remainingLines, mining set-bonus lines are stripped and
        // the rest copied into descriptionLines, then source lines are moved out of that copy.
        List<Component> remainingLines = collectRemainingLines(stack, tooltip);
        List<Component> rarityLines = extractRarityLines(remainingLines);
        List<Component> descriptionLines = extractDescriptionAndOtherLines(remainingLines);
        List<Component> sourceLines = extractSourceLines(stack, descriptionLines);
        List<Component> modifierLines = new ArrayList<>();
        // Built before the list is cleared; the entity may be null, in which case only the hat set
        // lines can appear.
        List<Component> setBonusLines = createSetBonusLines(stack, event.getEntity());
        List<Component> enchantmentLines = new ArrayList<>();

        // Every line is rebuilt from the lists collected above, which are separate ArrayLists and
        // so survive the clear.
        tooltip.clear();
        if (modifier != null) {
            // Title reads "[Modifier] Item name": gray brackets, the modifier name in its display
            // colour, and the stack's hover name with italics turned off. The hover name replaces
            // the original first line, so any styling that line carried is not kept.
            Component modifierName = Component.literal("[").withStyle(ChatFormatting.GRAY)
                    .append(Component.translatable(modifier.translationKey()).withStyle(style -> style.withColor(ModifierManager.displayColor(modifier))))
                    .append(Component.literal("] ").withStyle(ChatFormatting.GRAY))
                    .append(stack.getHoverName().copy().withStyle(style -> style.withItalic(false)));
            tooltip.add(modifierName);
        } else {
            // Italics are turned off because vanilla renders a custom-named item's name in
            // italics.
            tooltip.add(originalName.copy().withStyle(style -> style.withItalic(false)));
        }
        // Rarity lines go directly under the name with no blank separator, unlike every section
        // added after them.
        tooltip.addAll(rarityLines);

        // Description is the first section passed through appendSection, so it gets a blank line
        // before it and its own leading or trailing blanks are trimmed.
        appendSection(tooltip, descriptionLines);

        // First match wins, so order matters for items that pass more than one test: the staff and
        // chronometer types come before the generic pickaxe check, magic armor comes before
        // gearStats so it never gets the plain armor block, and customStats runs only when nothing
        // more specific matched.
        if (chronometer != null) {
            addChronometerAttributeLines(stack, chronometer, event.getEntity(), modifierLines);
        } else if (gemStaff != null) {
            addGemStaffAttributeLines(stack, gemStaff, event.getEntity(), modifierLines);
        } else if (starredStaff != null) {
            addStarredStaffAttributeLines(stack, event.getEntity(), modifierLines);
        } else if (pickaxeTooltip) {
            addPickaxeAttributeLines(stack, pickaxe, modifierLines, damageKind);
        } else if (umbrellaTooltip) {
            addUmbrellaAttributeLines(stack, umbrella, modifierLines, damageKind);
        } else if (iceBladeTooltip) {
            addIceBladeAttributeLines(stack, iceBlade, modifierLines, damageKind);
        } else if (celestialSword != null) {
            addCelestialSwordAttributeLines(stack, celestialSword, modifierLines, damageKind);
        } else if (fruitcakeChakram != null) {
            // The chakram and star anise share the renderer used by the celestial sword; passing
            // base and effective stats lets the shared code show how much the modifier changed
            // each value.
            addProjectileWeaponAttributeLines(fruitcakeChakram.baseStats(), fruitcakeChakram.effectiveStats(stack), modifierLines, damageKind);
        } else if (starAnise != null) {
            addProjectileWeaponAttributeLines(starAnise.baseStats(), starAnise.effectiveStats(stack), modifierLines, damageKind);
        } else if (zombieArmTooltip) {
            addZombieArmAttributeLines(zombieArm, modifierLines, damageKind);
        } else if (gunTooltip) {
            addGunAttributeLines(stack, gun, modifierLines, damageKind);
        } else if (bulletTooltip) {
            addBulletAttributeLines(bullet, modifierLines, damageKind);
        } else if (jesterArrowTooltip) {
            addJesterArrowAttributeLines(jesterArrow, modifierLines, damageKind);
        } else if (grenadeTooltip) {
            addGrenadeAttributeLines(grenade, modifierLines, damageKind);
        } else if (dynamiteTooltip) {
            addDynamiteAttributeLines(dynamite, modifierLines, damageKind);
        } else if (bow) {
            addBowAttributeLines(stack, modifierLines, damageKind);
        } else if (magicArmor != null) {
            addMagicArmorAttributeLines(magicArmor.profile(), modifierLines);
        } else if (gearStats) {
            addArmorAttributeLines(stack, modifierLines);
        } else if (accessory) {
            addAccessoryAttributeLines(stack, modifierLines);
        } else if (customStats) {
            addCustomAttributeLines(stack, modifierLines, damageKind);
        }

        // Enchantment lines are built into their own list so they can be placed after the set
        // bonus regardless of which stat block ran.
        addEnchantmentLines(stack, enchantmentLines);
        // Sections are appended in a fixed order, and appendSection skips any that are empty or
        // all blank, so no stray separators appear.
        appendSection(tooltip, modifierLines);
        appendSection(tooltip, setBonusLines);
        appendSection(tooltip, enchantmentLines);
        appendSection(tooltip, sourceLines);
    }

    /**
     * Skips index 0, which is the name. Non-magic armor with the defense system off keeps every
     * other line unfiltered, because no replacement armor block is built for it and the vanilla
     * armor lines are then the only stat display.
     */
    private static List<Component> collectRemainingLines(ItemStack stack, List<Component> tooltip) {
        if (ArmorAttributesConfig.isArmor(stack) && !(stack.getItem() instanceof MagicArmorItem) && !ClientWorldRules.isDefenseSystemEnabled()) {
            return new ArrayList<>(tooltip.subList(1, tooltip.size()));
        }
        List<Component> remaining = new ArrayList<>();
        for (int index = 1; index < tooltip.size(); index++) {
            Component line = tooltip.get(index);
            if (!shouldRemoveVanillaLine(stack, line)) {
                remaining.add(line);
            }
        }
        return remaining;
    }

    /**
     * Removes mining set-bonus lines in place from the caller's list and returns a copy, so the
     * caller's remainingLines is also changed; the removed line is rebuilt by createSetBonusLines
     * only when the full set is worn.
     */
    private static List<Component> extractDescriptionAndOtherLines(List<Component> lines) {
        lines.removeIf(ModifierTooltipEvents::isSetBonusLine);
        return new ArrayList<>(lines);
    }

    /**
     * Moves matching lines out of the given list into a new one, so the mod-name tag ends up in
     * the last section instead of among the description lines.
     */
    private static List<Component> extractSourceLines(ItemStack stack, List<Component> lines) {
        List<Component> sources = new ArrayList<>();
        lines.removeIf(line -> {
            if (!isItemSourceLine(stack, line)) {
                return false;
            }
            sources.add(line);
            return true;
        });
        return sources;
    }

    /**
     * A line is treated as the source tag only when its root style is italic, its text is
     * non-empty, and after normalizing it equals the display name of the mod that owns the item's
     * registry namespace, or "minecraft" for vanilla items.
     */
    private static boolean isItemSourceLine(ItemStack stack, Component line) {
        String displayedName = normalize(line.getString()).trim();
        if (displayedName.isEmpty() || !line.getStyle().isItalic()) {
            return false;
        }

        // The namespace of the item's registry key identifies the owning mod; if no mod container
        // has that id the source name stays empty and the check fails.
        String namespace = BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace();
        String sourceName = namespace.equals("minecraft")
                ? "minecraft"
                : ModList.get().getModContainerById(namespace)
                        .map(container -> normalize(container.getModInfo().getDisplayName()).trim())
                        .orElse("");

        return !sourceName.isEmpty() && displayedName.equals(sourceName);
    }

    /**
     * Magic hat and wizard hat always show their gold set line, whether or not the set is worn.
     * Mining armor shows a header plus an icon line only when a player is present and wears the
     * full set. Every other item gets an empty list.
     */
    private static List<Component> createSetBonusLines(ItemStack stack, Player player) {
        if (stack.getItem() instanceof MagicArmorItem magicArmor) {
            if (magicArmor.profile() == MagicArmorProfile.MAGIC_HAT) {
                return List.of(Component.translatable("tooltip.celestemod.magic_hat.set").withStyle(ChatFormatting.GOLD));
            }
            if (magicArmor.profile() == MagicArmorProfile.WIZARD_HAT) {
                return List.of(Component.translatable("tooltip.celestemod.wizard_hat.set").withStyle(ChatFormatting.GOLD));
            }
        }

        if (!(stack.getItem() instanceof MiningArmorItem) || player == null || !MiningArmorEvents.wearsFullSet(player)) {
            return List.of();
        }

        // Uses the same mining_set_bonus key that isSetBonusLine strips from the incoming tooltip,
        // so the line never appears twice.
        return List.of(
                Component.translatable("tooltip.celestemod.set_bonus").withStyle(ChatFormatting.GOLD),
                TooltipStatIcons.component("\u26cf", ChatFormatting.AQUA)
                        .append(Component.literal(" "))
                        .append(Component.translatable("tooltip.celestemod.mining_set_bonus").withStyle(ChatFormatting.AQUA))
        );
    }

    /**
     * Main-hand attributes are computed from the item's base modifiers, with the player defaults
     * of 1 damage and 4 attack speed passed as the starting values. ModifierData bonuses and
     * Sharpness or Knockback levels are then added on top.
     */
    private static void addCustomAttributeLines(ItemStack stack, List<Component> tooltip, DamageKind damageKind) {
        ItemAttributeModifiers attributes = ModifierAttributeHandler.getBaseModifiers(stack);
        ModifierBonuses bonuses = ModifierData.getBonuses(stack);

        double attackDamage = ModifierAttributeHandler.computeAttribute(
                attributes,
                Attributes.ATTACK_DAMAGE,
                EquipmentSlot.MAINHAND,
                1.0D
        );
        double attackSpeed = ModifierAttributeHandler.computeAttribute(
                attributes,
                Attributes.ATTACK_SPEED,
                EquipmentSlot.MAINHAND,
                4.0D
        );
        double attackKnockback = ModifierAttributeHandler.computeAttribute(
                attributes,
                Attributes.ATTACK_KNOCKBACK,
                EquipmentSlot.MAINHAND,
                0.0D
        );
        double criticalChance = ModifierAttributeHandler.computeAttribute(
                attributes,
                ModAttributes.CRITICAL_CHANCE,
                EquipmentSlot.MAINHAND,
                PLAYER_BASE_CRITICAL_CHANCE
        );
        double entityReach = ModifierAttributeHandler.computeAttribute(
                attributes,
                Attributes.ENTITY_INTERACTION_RANGE,
                EquipmentSlot.MAINHAND,
                PLAYER_BASE_ENTITY_REACH
        );
        double magicPenetration = ModifierAttributeHandler.computeAttribute(
                attributes,
                ModAttributes.MAGIC_PENETRATION,
                EquipmentSlot.MAINHAND,
                0.0D
        );

        // Example: an item whose attribute result is 7 damage, with a modifier bonus of 1 and
        // Sharpness I, gets a bonus of 1 + 1 = 2 and a total of 9, shown as "9 (+2)".
        double enchantmentAttackDamage = getSharpnessDamageBonus(stack);
        double enchantmentKnockback = getEnchantmentLevel(stack, Enchantments.KNOCKBACK);
        double attackDamageBonus = bonuses.attackDamage() + enchantmentAttackDamage;
        double knockbackBonus = bonuses.knockback() + enchantmentKnockback;
        double totalAttackDamage = attackDamage + attackDamageBonus;
        double totalAttackSpeed = attackSpeed + bonuses.attackSpeed();
        // With no knockback attribute the base shown is 1, so Knockback II alone displays "3
        // (+2)".
        double displayedBaseKnockback = getDisplayedBaseKnockback(attackKnockback);
        double totalAttackKnockback = displayedBaseKnockback + knockbackBonus;
        double totalCriticalChance = criticalChance + bonuses.criticalChance();
        double totalEntityReach = entityReach + bonuses.reach();
        // Measured against the player baseline, so the reach delta includes the item's own reach
        // attribute as well as the modifier's reach bonus.
        double reachBonus = totalEntityReach - PLAYER_BASE_ENTITY_REACH;

        tooltip.add(statLine(damageIcon(damageKind, "\u2694"), damageLabel(damageKind), totalAttackDamage, attackDamageBonus, damageColor(damageKind, ChatFormatting.RED), false));
        // Cooldown is the inverse of attack speed, and the base value uses speed without modifier
        // bonuses: speed 2.0 is 0.50 s, and a +0.5 bonus gives 2.5, which is 0.40 s, shown with a
        // blue "(-0.10 s)".
        tooltip.add(cooldownStatLine("\u26a1", cooldownForAttackSpeed(totalAttackSpeed), cooldownForAttackSpeed(attackSpeed), ChatFormatting.YELLOW));
        tooltip.add(statLine("\u25c0", "tooltip.celestemod.stat.knockback", totalAttackKnockback, knockbackBonus, ChatFormatting.GOLD, false));
        // The critical-chance line is always shown here, and its delta counts only the modifier's
        // crit bonus, not the item's attribute.
        tooltip.add(statLine("\ud83d\udca5", "attribute.name.celestemod.critical_chance", totalCriticalChance, bonuses.criticalChance(), ChatFormatting.LIGHT_PURPLE, true));

        // Reach appears only when it differs from 3 by more than 0.0001, and magic penetration
        // only when it is non-zero, shown as a percentage with no delta.
        if (isDifferent(totalEntityReach, PLAYER_BASE_ENTITY_REACH)) {
            tooltip.add(statLine("\u2194", "tooltip.celestemod.stat.reach", totalEntityReach, reachBonus, ChatFormatting.BLUE, false));
        }
        if (isDifferent(magicPenetration, 0.0D)) {
            tooltip.add(statLine("\u2726", "attribute.name.celestemod.magic_penetration", magicPenetration, 0.0D, ChatFormatting.DARK_PURPLE, true));
        }
    }

    /**
     * Shows the same damage, cooldown and knockback as the custom block but no reach or
     * penetration lines. Critical chance appears only if the item or the modifier changes it,
     * followed by pickaxe power and mining speed, which have no delta.
     */
    private static void addPickaxeAttributeLines(ItemStack stack, PickaxeStats.Stats pickaxe, List<Component> tooltip, DamageKind damageKind) {
        ItemAttributeModifiers attributes = ModifierAttributeHandler.getBaseModifiers(stack);
        ModifierBonuses bonuses = ModifierData.getBonuses(stack);

        double baseAttackDamage = ModifierAttributeHandler.computeAttribute(attributes, Attributes.ATTACK_DAMAGE, EquipmentSlot.MAINHAND, 1.0D);
        double baseAttackSpeed = ModifierAttributeHandler.computeAttribute(attributes, Attributes.ATTACK_SPEED, EquipmentSlot.MAINHAND, 4.0D);
        double baseAttackKnockback = ModifierAttributeHandler.computeAttribute(attributes, Attributes.ATTACK_KNOCKBACK, EquipmentSlot.MAINHAND, 0.0D);
        double baseCriticalChance = ModifierAttributeHandler.computeAttribute(attributes, ModAttributes.CRITICAL_CHANCE, EquipmentSlot.MAINHAND, PLAYER_BASE_CRITICAL_CHANCE);

        double attackDamageBonus = bonuses.attackDamage() + getSharpnessDamageBonus(stack);
        double knockbackBonus = bonuses.knockback() + getEnchantmentLevel(stack, Enchantments.KNOCKBACK);
        double criticalChanceBonus = bonuses.criticalChance();

        tooltip.add(statLine(damageIcon(damageKind, "*"), damageLabel(damageKind), baseAttackDamage + attackDamageBonus, attackDamageBonus, damageColor(damageKind, ChatFormatting.RED), false));
        // Bone pickaxes use a stopwatch glyph for the cooldown and other pickaxes use "+".
        tooltip.add(cooldownStatLine(stack.getItem() instanceof BonePickaxeItem ? "\u23f1" : "+", cooldownForAttackSpeed(baseAttackSpeed + bonuses.attackSpeed()), cooldownForAttackSpeed(baseAttackSpeed), ChatFormatting.YELLOW));
        tooltip.add(statLine("<", "tooltip.celestemod.stat.knockback", getDisplayedBaseKnockback(baseAttackKnockback) + knockbackBonus, knockbackBonus, ChatFormatting.GOLD, false));

        if (isDifferent(baseCriticalChance, PLAYER_BASE_CRITICAL_CHANCE) || isDifferent(criticalChanceBonus, 0.0D)) {
            tooltip.add(statLine("\ud83d\udca5", "attribute.name.celestemod.critical_chance", baseCriticalChance + criticalChanceBonus, criticalChanceBonus, ChatFormatting.LIGHT_PURPLE, true));
        }
        // Power is divided by 100 and then shown as a percentage, which multiplies it back by 100,
        // so a power of 100 reads "100%".
        tooltip.add(statLine("\u26cf", "tooltip.celestemod.stat.pickaxe_power", pickaxe.power() / 100.0D, 0.0D, ChatFormatting.GREEN, true));
        tooltip.add(statLine("M", "tooltip.celestemod.stat.mining_speed", pickaxe.miningSpeed(), 0.0D, ChatFormatting.AQUA, false));
    }

    /**
     * Fixed physical damage of 0.5 plus temporal damage built from the item's stats and the
     * modifier bonus. The mana cost comes from the item with the possibly null player, and a
     * higher cost is coloured red.
     */
    private static void addChronometerAttributeLines(ItemStack stack, ChronometerItem chronometer, Player player, List<Component> tooltip) {
        ChronometerItem.Stats base = chronometer.stats();
        ModifierBonuses bonuses = ModifierData.getBonuses(stack);
        double summonDamage = base.damage() + bonuses.attackDamage();
        double knockback = base.knockback() + bonuses.knockback();
        double manaCost = chronometer.manaCost(player, stack);
        // The attack-speed bonus acts as a fractional multiplier on use time, floored at 0.05.
        // Example: a base of 30 ticks with +0.1 gives 30 / 1.1 = 27.3, rounded up to 28 ticks,
        // shown as 1.40 s against 1.50 s. The result is never below 1 tick.
        double attackSpeedMultiplier = Math.max(0.05D, 1.0D + bonuses.attackSpeed());
        double useTime = Math.max(1.0D, Math.ceil(base.useTime() / attackSpeedMultiplier));

        tooltip.add(statLine("physical_damage", "tooltip.celestemod.stat.physical_damage", 0.5D, 0.0D, ChatFormatting.RED, false));
        tooltip.add(statLine("summon_damage", "tooltip.celestemod.stat.temporal_damage", summonDamage, bonuses.attackDamage(), ChatFormatting.AQUA, false));
        tooltip.add(statLine("\u25c0", "tooltip.celestemod.stat.knockback", knockback, bonuses.knockback(), ChatFormatting.GOLD, false));
        tooltip.add(statLine("mana_cost", "tooltip.celestemod.stat.mana_cost", manaCost, manaCost - base.manaCost(), ChatFormatting.AQUA, false, true));
        tooltip.add(cooldownStatLine("\u23f1", secondsForTicks(useTime), secondsForTicks(base.useTime()), ChatFormatting.YELLOW));
    }

    /**
     * Damage, critical chance and mana cost come from the staff's own methods given the player,
     * and each delta is measured against the staff's base stats. Projectile speed scales the base
     * by 1 plus the velocity bonus, floored at 0.05.
     */
    private static void addGemStaffAttributeLines(ItemStack stack, GemStaffItem staff, Player player, List<Component> tooltip) {
        GemStaffItem.StaffStats base = staff.baseStats();
        ModifierBonuses bonuses = ModifierData.getBonuses(stack);
        double damage = staff.damage(player, stack);
        double criticalChance = staff.criticalChance(player, stack);
        double manaCost = staff.manaCost(player, stack);
        double projectileSpeed = base.projectileSpeed() * Math.max(0.05D, 1.0D + bonuses.velocity());
        tooltip.add(statLine("magic_damage", "tooltip.celestemod.stat.magic_damage", damage, damage - base.damage(), ChatFormatting.AQUA, false));
        // The knockback value is clamped at zero, while its delta shows the raw modifier bonus.
        tooltip.add(statLine("\u25c0", "tooltip.celestemod.stat.knockback", Math.max(0.0D, base.knockback() + bonuses.knockback()), bonuses.knockback(), ChatFormatting.GOLD, false));
        tooltip.add(statLine("magic_critical", "attribute.name.celestemod.magic_critical_chance", criticalChance, criticalChance - base.criticalChance(), ChatFormatting.LIGHT_PURPLE, true));
        // Attacks per second are turned into ticks as 20 / speed rounded up, with at least 1 tick.
        // Example: a base speed of 2 with a +0.5 bonus gives 8 ticks (0.40 s) against 10 ticks
        // (0.50 s).
        tooltip.add(cooldownStatLine("\u23f1", secondsForTicks(Math.max(1.0D, Math.ceil(20.0D / Math.max(0.05D, base.attackSpeed() + bonuses.attackSpeed())))), secondsForTicks(Math.max(1.0D, Math.ceil(20.0D / base.attackSpeed()))), ChatFormatting.YELLOW));
        tooltip.add(statLine("mana_cost", "tooltip.celestemod.stat.mana_cost", manaCost, manaCost - base.manaCost(), ChatFormatting.AQUA, false, true));
        tooltip.add(statLine("\u27a4", "tooltip.celestemod.stat.projectile_velocity", projectileSpeed, projectileSpeed - base.projectileSpeed(), ChatFormatting.AQUA, false));
    }

    /**
     * Starts from fixed base values: 999 damage, the default crit chance and the item's mana per
     * star. When a player is present these are scaled by their magic armor bonuses, so the deltas
     * show the armor's effect; with no player they are all zero.
     */
    private static void addStarredStaffAttributeLines(ItemStack stack, Player player, List<Component> tooltip) {
        double baseDamage = 999.0D;
        double damage = player == null ? baseDamage : baseDamage * MagicArmorBonuses.damageMultiplier(player);
        double criticalChance = player == null ? PLAYER_BASE_CRITICAL_CHANCE : MagicArmorBonuses.criticalChance(player, stack, PLAYER_BASE_CRITICAL_CHANCE);
        int manaCost = player == null ? StarredStaffItem.MANA_PER_STAR : MagicArmorBonuses.manaCost(player, StarredStaffItem.MANA_PER_STAR);
        tooltip.add(statLine("magic_damage", "tooltip.celestemod.stat.magic_damage", damage, damage - baseDamage, ChatFormatting.AQUA, false));
        tooltip.add(statLine("magic_critical", "attribute.name.celestemod.magic_critical_chance", criticalChance, criticalChance - PLAYER_BASE_CRITICAL_CHANCE, ChatFormatting.LIGHT_PURPLE, true));
        tooltip.add(statLine("mana_cost", "tooltip.celestemod.stat.mana_per_star", manaCost, manaCost - StarredStaffItem.MANA_PER_STAR, ChatFormatting.AQUA, false, true));
        // Base and current cooldown are the same value, so this line never shows a delta.
        double cooldown = secondsForTicks(StarredStaffItem.STAR_INTERVAL_TICKS);
        tooltip.add(cooldownStatLine("\u23f1", cooldown, cooldown, ChatFormatting.YELLOW));
    }

    /**
     * Each line appears only when its profile value is positive. Defense uses the mod's defense
     * label when the defense system is on and the vanilla armor attribute name when it is off.
     * Mana reduction is shown as a plain percentage with no sign.
     */
    private static void addMagicArmorAttributeLines(MagicArmorProfile profile, List<Component> tooltip) {
        if (profile.defense() > 0) {
            String defenseKey = ClientWorldRules.isDefenseSystemEnabled() ? "attribute.name.celestemod.defense" : Attributes.ARMOR.value().getDescriptionId();
            tooltip.add(statLine("\ud83d\udee1", defenseKey, profile.defense(), 0.0D, ChatFormatting.BLUE, false));
        }
        if (profile.maxMana() > 0) {
            tooltip.add(gearBonusLine("max_mana", "attribute.name.celestemod.max_mana", profile.maxMana(), ChatFormatting.AQUA, false));
        }
        if (profile.magicDamage() > 0.0D) {
            tooltip.add(gearBonusLine("magic_damage", "attribute.name.celestemod.spell_power", profile.magicDamage(), ChatFormatting.AQUA, true));
        }
        if (profile.magicCriticalChance() > 0.0D) {
            tooltip.add(gearBonusLine("magic_critical", "attribute.name.celestemod.magic_critical_chance", profile.magicCriticalChance(), ChatFormatting.LIGHT_PURPLE, true));
        }
        if (profile.manaReduction() > 0.0D) {
            tooltip.add(statLine("mana_reduction", "tooltip.celestemod.stat.mana_cost_reduction", profile.manaReduction(), 0.0D, ChatFormatting.AQUA, true));
        }
    }

    /**
     * Like statLine but with the value itself signed and no delta: 10 max mana reads "+10", and
     * 0.1 as a percentage reads "+10%".
     */
    private static MutableComponent gearBonusLine(String icon, String labelKey, double value, ChatFormatting color, boolean percent) {
        return TooltipStatIcons.component(icon, color)
                .append(Component.literal(" "))
                .append(Component.translatable(labelKey).withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(percent ? formatSignedPercent(value) : formatSigned(value)).withStyle(color));
    }

    /**
     * Effective stats include modifier bonuses and the deltas are effective minus base. If either
     * lookup is empty, no bow lines are added.
     */
    private static void addBowAttributeLines(ItemStack stack, List<Component> tooltip, DamageKind damageKind) {
        BowStats base = BowStatsRegistry.getBaseStats(stack).orElse(null);
        BowStats stats = BowStatsRegistry.getEffectiveStats(stack).orElse(null);
        if (base == null || stats == null) {
            return;
        }

        tooltip.add(statLine(damageIcon(damageKind, "\u27b6"), damageLabel(damageKind), stats.damage(), stats.damage() - base.damage(), damageColor(damageKind, ChatFormatting.GOLD), false));
        tooltip.add(statLine("\u25c0", "tooltip.celestemod.stat.knockback", stats.knockback(), stats.knockback() - base.knockback(), ChatFormatting.GOLD, false));
        tooltip.add(statLine("\ud83d\udca5", "attribute.name.celestemod.critical_chance", stats.criticalChance(), stats.criticalChance() - base.criticalChance(), ChatFormatting.LIGHT_PURPLE, true));
        // The blood rain bow gets the arrow glyph on its cooldown line instead of the stopwatch.
        if (stack.is(ModItems.BLOOD_RAIN_BOW.get())) {
            tooltip.add(cooldownStatLine("\u27b6", secondsForTicks(stats.useTime()), secondsForTicks(base.useTime()), ChatFormatting.YELLOW));
        } else {
            tooltip.add(cooldownStatLine("\u23f1", secondsForTicks(stats.useTime()), secondsForTicks(base.useTime()), ChatFormatting.YELLOW));
        }
        tooltip.add(statLine("\u27a4", "tooltip.celestemod.stat.projectile_velocity", stats.velocity(), stats.velocity() - base.velocity(), ChatFormatting.AQUA, false));
    }

    /**
     * Throwables have fixed stats and no modifier scaling, so every bonus passed is zero and the
     * cooldown passes the same value twice, which leaves every line without a delta.
     */
    private static void addGrenadeAttributeLines(GrenadeItem grenade, List<Component> tooltip, DamageKind damageKind) {
        GrenadeItem.GrenadeStats stats = grenade.stats();
        tooltip.add(statLine(damageIcon(damageKind, "\u2739"), damageLabel(damageKind), stats.damage(), 0.0D, damageColor(damageKind, ChatFormatting.GOLD), false));
        tooltip.add(statLine("\u25c0", "tooltip.celestemod.stat.knockback", stats.knockback(), 0.0D, ChatFormatting.GOLD, false));
        tooltip.add(statLine("\ud83d\udca5", "attribute.name.celestemod.critical_chance", stats.criticalChance(), 0.0D, ChatFormatting.LIGHT_PURPLE, true));
        tooltip.add(cooldownStatLine("\u23f1", secondsForTicks(stats.useTime()), secondsForTicks(stats.useTime()), ChatFormatting.YELLOW));
        tooltip.add(statLine("\u27a4", "tooltip.celestemod.stat.projectile_velocity", stats.velocity(), 0.0D, ChatFormatting.AQUA, false));
    }

    /**
     * Same fixed-stat layout as the grenade, but with no velocity line.
     */
    private static void addZombieArmAttributeLines(ZombieArmItem zombieArm, List<Component> tooltip, DamageKind damageKind) {
        ZombieArmItem.Stats stats = zombieArm.stats();
        tooltip.add(statLine(damageIcon(damageKind, "\u2694"), damageLabel(damageKind), stats.damage(), 0.0D, damageColor(damageKind, ChatFormatting.RED), false));
        tooltip.add(statLine("\u25c0", "tooltip.celestemod.stat.knockback", stats.knockback(), 0.0D, ChatFormatting.GOLD, false));
        tooltip.add(statLine("\ud83d\udca5", "attribute.name.celestemod.critical_chance", stats.criticalChance(), 0.0D, ChatFormatting.LIGHT_PURPLE, true));
        tooltip.add(cooldownStatLine("\u23f1", secondsForTicks(stats.useTime()), secondsForTicks(stats.useTime()), ChatFormatting.YELLOW));
    }

    /**
     * Effective stats are compared with the umbrella's base stats; there is no velocity line.
     */
    private static void addUmbrellaAttributeLines(ItemStack stack, UmbrellaItem umbrella, List<Component> tooltip, DamageKind damageKind) {
        UmbrellaItem.Stats base = umbrella.baseStats();
        UmbrellaItem.Stats stats = umbrella.effectiveStats(stack);
        tooltip.add(statLine(damageIcon(damageKind, "\u2694"), damageLabel(damageKind), stats.damage(), stats.damage() - base.damage(), damageColor(damageKind, ChatFormatting.RED), false));
        tooltip.add(statLine("\u25c0", "tooltip.celestemod.stat.knockback", stats.knockback(), stats.knockback() - base.knockback(), ChatFormatting.GOLD, false));
        tooltip.add(statLine("\ud83d\udca5", "attribute.name.celestemod.critical_chance", stats.criticalChance(), stats.criticalChance() - base.criticalChance(), ChatFormatting.LIGHT_PURPLE, true));
        tooltip.add(cooldownStatLine("\u26a1", secondsForTicks(stats.useTime()), secondsForTicks(base.useTime()), ChatFormatting.YELLOW));
    }

    /**
     * The base comes from the class-wide BASE_STATS constant rather than an instance method, and
     * velocity is shown alongside the melee stats.
     */
    private static void addIceBladeAttributeLines(ItemStack stack, IceBladeItem iceBlade, List<Component> tooltip, DamageKind damageKind) {
        IceBladeItem.Stats base = IceBladeItem.BASE_STATS;
        IceBladeItem.Stats stats = iceBlade.effectiveStats(stack);
        tooltip.add(statLine(damageIcon(damageKind, "\u2694"), damageLabel(damageKind), stats.damage(), stats.damage() - base.damage(), damageColor(damageKind, ChatFormatting.RED), false));
        tooltip.add(statLine("\u25c0", "tooltip.celestemod.stat.knockback", stats.knockback(), stats.knockback() - base.knockback(), ChatFormatting.GOLD, false));
        tooltip.add(statLine("\ud83d\udca5", "attribute.name.celestemod.critical_chance", stats.criticalChance(), stats.criticalChance() - base.criticalChance(), ChatFormatting.LIGHT_PURPLE, true));
        tooltip.add(cooldownStatLine("\u26a1", secondsForTicks(stats.useTime()), secondsForTicks(base.useTime()), ChatFormatting.YELLOW));
        tooltip.add(statLine("\u27a4", "tooltip.celestemod.stat.projectile_velocity", stats.velocity(), stats.velocity() - base.velocity(), ChatFormatting.AQUA, false));
    }

    private static void addCelestialSwordAttributeLines(ItemStack stack, CelestialSwordItem sword, List<Component> tooltip, DamageKind damageKind) {
        addProjectileWeaponAttributeLines(sword.baseStats(), sword.effectiveStats(stack), tooltip, damageKind);
    }

    /**
     * Shared melee and projectile layout. The velocity line appears only when the base velocity is
     * positive, so a weapon without a projectile shows no velocity.
     */
    private static void addProjectileWeaponAttributeLines(CelestialSwordItem.WeaponStats base, CelestialSwordItem.WeaponStats stats, List<Component> tooltip, DamageKind damageKind) {
        tooltip.add(statLine(damageIcon(damageKind, "\u2694"), damageLabel(damageKind), stats.damage(), stats.damage() - base.damage(), damageColor(damageKind, ChatFormatting.RED), false));
        tooltip.add(statLine("\u25c0", "tooltip.celestemod.stat.knockback", stats.knockback(), stats.knockback() - base.knockback(), ChatFormatting.GOLD, false));
        tooltip.add(statLine("\ud83d\udca5", "attribute.name.celestemod.critical_chance", stats.criticalChance(), stats.criticalChance() - base.criticalChance(), ChatFormatting.LIGHT_PURPLE, true));
        tooltip.add(cooldownStatLine("\u26a1", secondsForTicks(stats.useTime()), secondsForTicks(base.useTime()), ChatFormatting.YELLOW));
        if (base.velocity() > 0.0D) {
            tooltip.add(statLine("\u27a4", "tooltip.celestemod.stat.projectile_velocity", stats.velocity(), stats.velocity() - base.velocity(), ChatFormatting.AQUA, false));
        }
    }

    /**
     * Like the grenade but with no critical-chance line.
     */
    private static void addDynamiteAttributeLines(DynamiteItem dynamite, List<Component> tooltip, DamageKind damageKind) {
        DynamiteItem.DynamiteStats stats = dynamite.stats();
        tooltip.add(statLine(damageIcon(damageKind, "\u2739"), damageLabel(damageKind), stats.damage(), 0.0D, damageColor(damageKind, ChatFormatting.GOLD), false));
        tooltip.add(statLine("\u25c0", "tooltip.celestemod.stat.knockback", stats.knockback(), 0.0D, ChatFormatting.GOLD, false));
        tooltip.add(cooldownStatLine("\u23f1", secondsForTicks(stats.useTime()), secondsForTicks(stats.useTime()), ChatFormatting.YELLOW));
        tooltip.add(statLine("\u27a4", "tooltip.celestemod.stat.projectile_velocity", stats.velocity(), 0.0D, ChatFormatting.AQUA, false));
    }

    /**
     * Gun stats are compared with the gun's base stats, so modifier changes show as deltas on
     * every line, including velocity.
     */
    private static void addGunAttributeLines(ItemStack stack, RedRyderItem gun, List<Component> tooltip, DamageKind damageKind) {
        RedRyderItem.GunStats base = gun.baseStats();
        RedRyderItem.GunStats stats = gun.effectiveStats(stack);
        tooltip.add(statLine(damageIcon(damageKind, "\u27b6"), damageLabel(damageKind), stats.damage(), stats.damage() - base.damage(), damageColor(damageKind, ChatFormatting.GOLD), false));
        tooltip.add(statLine("\u25c0", "tooltip.celestemod.stat.knockback", stats.knockback(), stats.knockback() - base.knockback(), ChatFormatting.GOLD, false));
        tooltip.add(statLine("\ud83d\udca5", "attribute.name.celestemod.critical_chance", stats.criticalChance(), stats.criticalChance() - base.criticalChance(), ChatFormatting.LIGHT_PURPLE, true));
        tooltip.add(cooldownStatLine("\u26a1", secondsForTicks(stats.useTime()), secondsForTicks(base.useTime()), ChatFormatting.YELLOW));
        tooltip.add(statLine("\u27a4", "tooltip.celestemod.stat.projectile_velocity", stats.velocity(), stats.velocity() - base.velocity(), ChatFormatting.AQUA, false));
    }

    /**
     * Ammunition shows its base velocity plus a separate multiplier line with an "x" suffix, for
     * example 1.5 becomes "1.5x". The multiplier line is built inline with a plain "×" glyph
     * instead of a TooltipStatIcons icon, and there are no crit or cooldown lines.
     */
    private static void addBulletAttributeLines(BulletItem bullet, List<Component> tooltip, DamageKind damageKind) {
        BulletItem.BulletStats stats = bullet.stats();
        tooltip.add(statLine(damageIcon(damageKind, "\u27b6"), damageLabel(damageKind), stats.damage(), 0.0D, damageColor(damageKind, ChatFormatting.GOLD), false));
        tooltip.add(statLine("\u25c0", "tooltip.celestemod.stat.knockback", stats.knockback(), 0.0D, ChatFormatting.GOLD, false));
        tooltip.add(statLine("\u27a4", "tooltip.celestemod.stat.projectile_velocity", stats.baseVelocity(), 0.0D, ChatFormatting.AQUA, false));
        tooltip.add(Component.literal("\u00d7 ").withStyle(ChatFormatting.AQUA)
                .append(Component.translatable("tooltip.celestemod.stat.velocity_multiplier").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(format(stats.velocityMultiplier()) + "x").withStyle(ChatFormatting.AQUA)));
    }

    /**
     * Same layout as bullets: damage, knockback, base velocity and the velocity multiplier.
     */
    private static void addJesterArrowAttributeLines(JesterArrowItem arrow, List<Component> tooltip, DamageKind damageKind) {
        JesterArrowItem.ArrowStats stats = arrow.stats();
        tooltip.add(statLine(damageIcon(damageKind, "\u27b6"), damageLabel(damageKind), stats.damage(), 0.0D, damageColor(damageKind, ChatFormatting.GOLD), false));
        tooltip.add(statLine("\u25c0", "tooltip.celestemod.stat.knockback", stats.knockback(), 0.0D, ChatFormatting.GOLD, false));
        tooltip.add(statLine("\u27a4", "tooltip.celestemod.stat.projectile_velocity", stats.baseVelocity(), 0.0D, ChatFormatting.AQUA, false));
        tooltip.add(Component.literal("\u00d7 ").withStyle(ChatFormatting.AQUA)
                .append(Component.translatable("tooltip.celestemod.stat.velocity_multiplier").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(format(stats.velocityMultiplier()) + "x").withStyle(ChatFormatting.AQUA)));
    }

    /**
     * Defense is always shown, while knockback resistance and magic resistance are shown as
     * percentages only when they are non-zero.
     */
    private static void addArmorAttributeLines(ItemStack stack, List<Component> tooltip) {
        ArmorAttributesConfig.ArmorStats stats = ArmorAttributesConfig.getTooltipStats(stack);
        tooltip.add(statLine("\ud83d\udee1", "attribute.name.celestemod.defense", stats.defense(), 0.0D, ChatFormatting.BLUE, false));
        if (isDifferent(stats.knockbackResistance(), 0.0D)) {
            tooltip.add(statLine("\u25c6", "tooltip.celestemod.stat.knockback_resistance", stats.knockbackResistance(), 0.0D, ChatFormatting.DARK_PURPLE, true));
        }
        if (isDifferent(stats.magicResistance(), 0.0D)) {
            tooltip.add(statLine("\u2726", "attribute.name.celestemod.magic_resistance", stats.magicResistance(), 0.0D, ChatFormatting.AQUA, true));
        }
    }

    /**
     * Values are set per item here. The copper ring and sapphire pendant show their stat only when
     * the defense system is on, and otherwise add nothing. The hunter gloves reuse the 5% base
     * crit constant, the hellstone amulet gets a label with no number, and any other accessory
     * gets no lines.
     */
    private static void addAccessoryAttributeLines(ItemStack stack, List<Component> tooltip) {
        boolean defenseEnabled = ClientWorldRules.isDefenseSystemEnabled();
        if (stack.is(ModItems.COPPER_RING.get()) && defenseEnabled) {
            tooltip.add(statLine("\ud83d\udee1", "attribute.name.celestemod.defense", 2.0D, 0.0D, ChatFormatting.BLUE, false));
        } else if (stack.is(ModItems.SAPPHIRE_PENDANT.get()) && defenseEnabled) {
            tooltip.add(statLine("\u2726", "attribute.name.celestemod.magic_resistance", 0.05D, 0.0D, ChatFormatting.AQUA, true));
        } else if (stack.is(ModItems.HUNTER_GLOVES.get())) {
            tooltip.add(statLine("\ud83d\udca5", "attribute.name.celestemod.critical_chance", PLAYER_BASE_CRITICAL_CHANCE, 0.0D, ChatFormatting.LIGHT_PURPLE, true));
        } else if (stack.is(ModItems.HELLSTONE_AMULET.get())) {
            tooltip.add(TooltipStatIcons.component("\ud83d\udd25", ChatFormatting.GOLD)
                    .append(Component.literal(" "))
                    .append(Component.translatable("tooltip.celestemod.stat.fire_resistance").withStyle(ChatFormatting.GRAY)));
        }
    }

    /**
     * Adds a blank line, a gold header and one line per enchantment, with curses in red and all
     * others in yellow. The leading blank is trimmed by appendSection, which adds its own
     * separator instead.
     */
    private static void addEnchantmentLines(ItemStack stack, List<Component> tooltip) {
        ItemEnchantments enchantments = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        if (enchantments.isEmpty()) {
            return;
        }

        tooltip.add(Component.empty());
        tooltip.add(Component.translatable("tooltip.celestemod.enchants").withStyle(ChatFormatting.GOLD));
        for (var entry : enchantments.entrySet()) {
            ChatFormatting color = entry.getKey().is(EnchantmentTags.CURSE) ? ChatFormatting.RED : ChatFormatting.YELLOW;
            MutableComponent enchantmentLine = Component.literal("+ ").withStyle(ChatFormatting.GOLD)
                    .append(Enchantment.getFullname(entry.getKey(), entry.getIntValue()).copy().withStyle(color));
            tooltip.add(enchantmentLine);
        }
    }

    private static double getSharpnessDamageBonus(ItemStack stack) {
        int level = getEnchantmentLevel(stack, Enchantments.SHARPNESS);
        if (level <= 0) {
            return 0.0D;
        }
        return 1.0D + Math.max(0, level - 1) * 0.5D;
    }

    /**
     * Returns the level of the first entry matching the key, or 0 when the stack has no
     * enchantments or lacks that one.
     */
    private static int getEnchantmentLevel(ItemStack stack, ResourceKey<Enchantment> enchantment) {
        ItemEnchantments enchantments = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (var entry : enchantments.entrySet()) {
            if (entry.getKey().is(enchantment)) {
                return entry.getIntValue();
            }
        }
        return 0;
    }

    /**
     * With no kind the caller's glyph is used. Physical, magic and summon map to named icon ids
     * passed to TooltipStatIcons.component, and ranged uses the kind's own icon.
     */
    private static String damageIcon(DamageKind kind, String fallback) {
        return kind == null ? fallback : switch (kind) {
            case PHYSICAL -> "physical_damage";
            case MAGIC -> "magic_damage";
            case SUMMON -> "summon_damage";
            case RANGED -> kind.icon();
        };
    }

    /**
     * With no kind the generic damage key is used; otherwise the suffix is appended, so MAGIC
     * gives "tooltip.celestemod.stat.magic_damage".
     */
    private static String damageLabel(DamageKind kind) {
        return kind == null ? "tooltip.celestemod.stat.damage" : "tooltip.celestemod.stat." + switch (kind) {
            case PHYSICAL -> "physical_damage";
            case MAGIC -> "magic_damage";
            case SUMMON -> "summon_damage";
            case RANGED -> "ranged_damage";
        };
    }

    private static ChatFormatting damageColor(DamageKind kind, ChatFormatting fallback) {
        return kind == null ? fallback : kind.color();
    }

    /**
     * Convenience overload where a larger bonus counts as better.
     */
    private static MutableComponent statLine(String icon, String labelKey, double value, double bonus, ChatFormatting color, boolean percent) {
        return statLine(icon, labelKey, value, bonus, color, percent, false);
    }

    /**
     * Builds "icon Label: value (delta)". Percent values are multiplied by 100: a value of 0.15
     * with a bonus of 0.05 reads "15% (+5%)" with the delta in blue. With lowerIsBetter, a
     * positive delta is red instead.
     */
    private static MutableComponent statLine(String icon, String labelKey, double value, double bonus, ChatFormatting color, boolean percent, boolean lowerIsBetter) {
        String valueText = percent ? formatPercent(value) : format(value);
        MutableComponent line = TooltipStatIcons.component(icon, color)
                .append(Component.literal(" "))
                .append(Component.translatable(labelKey).withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(valueText).withStyle(color));
        appendBonus(line, bonus, percent, lowerIsBetter);
        return line;
    }

    /**
     * Same layout with the value fixed to two decimals and the delta computed as value minus
     * baseValue, hidden when it is under 0.0001.
     */
    private static MutableComponent preciseStatLine(String icon, String labelKey, double value, double baseValue, ChatFormatting color, boolean lowerIsBetter) {
        MutableComponent line = TooltipStatIcons.component(icon, color)
                .append(Component.literal(" "))
                .append(Component.translatable(labelKey).withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(formatTwoDecimals(value)).withStyle(color));
        appendPreciseBonus(line, value - baseValue, lowerIsBetter);
        return line;
    }

    /**
     * Both times are in seconds with a " s" suffix, and a shorter time counts as better: 0.40
     * against 0.50 reads "0.40 s (-0.10 s)" in blue.
     */
    private static MutableComponent cooldownStatLine(String icon, double seconds, double baseSeconds, ChatFormatting color) {
        MutableComponent line = TooltipStatIcons.component(icon, color)
                .append(Component.literal(" "))
                .append(Component.translatable("tooltip.celestemod.stat.cooldown").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(formatTwoDecimals(seconds) + " s").withStyle(color));
        appendPreciseBonus(line, seconds - baseSeconds, true, " s");
        return line;
    }

    private static void appendPreciseBonus(MutableComponent line, double delta, boolean lowerIsBetter) {
        appendPreciseBonus(line, delta, lowerIsBetter, "");
    }

    /**
     * The 0.0001 threshold hides floating-point remainders left by subtracting nearly equal
     * values, such as 1e-16, which would otherwise show as a delta.
     */
    private static void appendPreciseBonus(MutableComponent line, double delta, boolean lowerIsBetter, String unitSuffix) {
        if (Math.abs(delta) < 0.0001D) {
            return;
        }
        boolean good = lowerIsBetter ? delta < 0.0D : delta > 0.0D;
        ChatFormatting deltaColor = good ? ChatFormatting.BLUE : ChatFormatting.RED;
        line.append(Component.literal(" (" + formatSignedTwoDecimals(delta) + unitSuffix + ")").withStyle(deltaColor));
    }

    /**
     * Speed is floored at 0.05 so zero or negative speeds give a cooldown of 20 seconds instead of
     * dividing by zero or going negative.
     */
    private static double cooldownForAttackSpeed(double attackSpeed) {
        return 1.0D / Math.max(0.05D, attackSpeed);
    }

    /**
     * Twenty game ticks per second: 30 ticks gives 1.5.
     */
    private static double secondsForTicks(double ticks) {
        return ticks / 20.0D;
    }

    /**
     * Locale.ROOT keeps a dot separator and exactly two decimals, so 1.5 prints as "1.50".
     */
    private static String formatTwoDecimals(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * The + flag always prints a sign: 0.25 gives "+0.25" and -0.1 gives "-0.10".
     */
    private static String formatSignedTwoDecimals(double value) {
        return String.format(Locale.ROOT, "%+.2f", value);
    }

    private static void appendBonus(MutableComponent line, double bonus, boolean percent) {
        appendBonus(line, bonus, percent, false);
    }

    /**
     * Unlike appendPreciseBonus, only an exact zero is hidden. With lowerIsBetter a mana-cost
     * change of -2 shows as "(-2)" in blue, and +2 in red.
     */
    private static void appendBonus(MutableComponent line, double bonus, boolean percent, boolean lowerIsBetter) {
        if (bonus == 0.0D) {
            return;
        }
        boolean good = lowerIsBetter ? bonus < 0.0D : bonus > 0.0D;
        ChatFormatting deltaColor = good ? ChatFormatting.BLUE : ChatFormatting.RED;
        String deltaText = percent ? formatSignedPercent(bonus) : formatSigned(bonus);
        line.append(Component.literal(" (" + deltaText + ")").withStyle(deltaColor));
    }

    /**
     * The blank-line flag starts from the tooltip's current last line, so a blank at the start of
     * the new lines is dropped after an existing blank, and runs of blank lines inside them
     * collapse to one.
     */
    private static void appendRemainingLines(List<Component> tooltip, List<Component> remainingLines) {
        boolean previousWasBlank = !tooltip.isEmpty() && tooltip.getLast().getString().isBlank();
        for (Component line : remainingLines) {
            boolean currentIsBlank = line.getString().isBlank();
            if (currentIsBlank && previousWasBlank) {
                continue;
            }
            tooltip.add(line);
            previousWasBlank = currentIsBlank;
        }
    }

    /**
     * Leading and trailing blank lines are trimmed first. An empty or all-blank section returns
     * with nothing added, because end starts at size − 1 and ends up below start.
     */
    private static void appendSection(List<Component> tooltip, List<Component> section) {
        int start = 0;
        int end = section.size() - 1;
        while (start <= end && section.get(start).getString().isBlank()) {
            start++;
        }
        while (end >= start && section.get(end).getString().isBlank()) {
            end--;
        }
        if (start > end) {
            return;
        }
        // Adds one separator line only if the tooltip does not already end in a blank, so sections
        // are always exactly one blank line apart.
        if (!tooltip.isEmpty() && !tooltip.getLast().getString().isBlank()) {
            tooltip.add(Component.empty());
        }
        appendRemainingLines(tooltip, section.subList(start, end + 1));
    }

    /**
     * Moves every line whose text matches a rarity name out of the given list and into the
     * returned one.
     */
    private static List<Component> extractRarityLines(List<Component> lines) {
        List<Component> rarityLines = new ArrayList<>();
        lines.removeIf(line -> {
            if (!isRarityLine(line)) {
                return false;
            }
            rarityLines.add(line);
            return true;
        });
        return rarityLines;
    }

    /**
     * Compares the line, normalized and trimmed, with the translated text of each rarity's
     * "rarity.celestemod." key in the current language; the translated side is normalized but not
     * trimmed.
     */
    private static boolean isRarityLine(Component line) {
        String normalizedLine = normalize(line.getString()).trim();
        for (ItemRarity rarity : ItemRarity.values()) {
            if (normalizedLine.equals(normalize(Component.translatable("rarity.celestemod." + rarity.getId()).getString()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only the line's own translation key, not its appended children, so a set-bonus key
     * nested inside another component is not matched.
     */
    private static boolean isSetBonusLine(Component line) {
        return line.getContents() instanceof TranslatableContents translatable
                && translatable.getKey().equals("tooltip.celestemod.mining_set_bonus");
    }

    /**
     * True when any main-hand attribute differs from the player defaults used here: 1 damage, 4
     * attack speed, 0 knockback, 5% crit, 3 reach and 0 penetration. An item with no modifiers at
     * all returns false straight away.
     */
    private static boolean hasDisplayableAttributes(ItemStack stack) {
        ItemAttributeModifiers attributes = ModifierAttributeHandler.getBaseModifiers(stack);
        if (attributes.modifiers().isEmpty()) {
            return false;
        }

        double attackDamage = ModifierAttributeHandler.computeAttribute(attributes, Attributes.ATTACK_DAMAGE, EquipmentSlot.MAINHAND, 1.0D);
        double attackSpeed = ModifierAttributeHandler.computeAttribute(attributes, Attributes.ATTACK_SPEED, EquipmentSlot.MAINHAND, 4.0D);
        double attackKnockback = ModifierAttributeHandler.computeAttribute(attributes, Attributes.ATTACK_KNOCKBACK, EquipmentSlot.MAINHAND, 0.0D);
        double criticalChance = ModifierAttributeHandler.computeAttribute(attributes, ModAttributes.CRITICAL_CHANCE, EquipmentSlot.MAINHAND, PLAYER_BASE_CRITICAL_CHANCE);
        double entityReach = ModifierAttributeHandler.computeAttribute(attributes, Attributes.ENTITY_INTERACTION_RANGE, EquipmentSlot.MAINHAND, PLAYER_BASE_ENTITY_REACH);
        double magicPenetration = ModifierAttributeHandler.computeAttribute(attributes, ModAttributes.MAGIC_PENETRATION, EquipmentSlot.MAINHAND, 0.0D);

        return isDifferent(attackDamage, 1.0D)
                || isDifferent(attackSpeed, 4.0D)
                || isDifferent(attackKnockback, 0.0D)
                || isDifferent(criticalChance, PLAYER_BASE_CRITICAL_CHANCE)
                || isDifferent(entityReach, PLAYER_BASE_ENTITY_REACH)
                || isDifferent(magicPenetration, 0.0D);
    }

    /**
     * Any non-zero knockback attribute is shown as-is, and zero becomes the display default of 1.
     */
    private static double getDisplayedBaseKnockback(double attackKnockback) {
        return isDifferent(attackKnockback, 0.0D) ? attackKnockback : DISPLAY_BASE_KNOCKBACK;
    }

    /**
     * Checks run in order. The starred staff's cooldown line and magic armor's line1 and line2
     * description keys are removed because the stat blocks rebuild them, and magic armor's native
     * attribute lines go too. Other mod-owned translatable lines and blank lines are kept.
     * Everything else is matched by its text.
     */
    private static boolean shouldRemoveVanillaLine(ItemStack stack, Component line) {
        if (line.getContents() instanceof TranslatableContents translatable) {
            if (stack.getItem() instanceof StarredStaffItem && translatable.getKey().equals("tooltip.celestemod.common.cooldown")) {
                return true;
            }
            if (stack.getItem() instanceof MagicArmorItem magicArmor) {
                // For a profile whose textureId is "x", the keys removed are
                // "tooltip.celestemod.x.line1" and "tooltip.celestemod.x.line2".
                String lineKeyPrefix = "tooltip.celestemod." + magicArmor.profile().textureId() + ".line";
                if (translatable.getKey().equals(lineKeyPrefix + "1") || translatable.getKey().equals(lineKeyPrefix + "2")) {
                    return true;
                }
            }
        }

        if (stack.getItem() instanceof MagicArmorItem && line.getContents() instanceof TranslatableContents nativeTooltip
                && (nativeTooltip.getKey().startsWith("attribute.modifier.") || nativeTooltip.getKey().startsWith("item.modifiers."))) {
            return true;
        }

        // Any translatable line whose key starts with "tooltip.celestemod." is kept before the
        // keyword checks, so mod descriptions that mention words like armor or knockback survive.
        if (line.getContents() instanceof TranslatableContents translatable && translatable.getKey().startsWith("tooltip.celestemod.")) {
            return false;
        }

        // Blank lines are kept so description paragraphs keep their spacing; appendSection
        // collapses any extra blanks later.
        String normalizedLine = normalize(line.getString()).trim();
        if (normalizedLine.isEmpty()) {
            return false;
        }

        // Matches slot headers in the current language, "modifier:" prefixes, raw attribute keys,
        // English and Portuguese stat keywords, and enchantment names. Because the text is
        // normalized first, "Repulsão" becomes "repulsao" and matches. Any other line whose text
        // contains one of these words is dropped.
        return normalizedLine.equals(normalize(Component.translatable("item.modifiers.mainhand").getString()))
                || normalizedLine.equals(normalize(Component.translatable("item.modifiers.offhand").getString()))
                || normalizedLine.equals(normalize(Component.translatable("item.modifiers.head").getString()))
                || normalizedLine.equals(normalize(Component.translatable("item.modifiers.chest").getString()))
                || normalizedLine.equals(normalize(Component.translatable("item.modifiers.legs").getString()))
                || normalizedLine.equals(normalize(Component.translatable("item.modifiers.feet").getString()))
                || normalizedLine.equals(normalize(Component.translatable("item.modifiers.body").getString()))
                || normalizedLine.startsWith("modificador:")
                || normalizedLine.startsWith("modifier:")
                || normalizedLine.contains("attribute.name.")
                || normalizedLine.contains("dano por golpe")
                || normalizedLine.contains("dano de ataque")
                || normalizedLine.contains("attack damage")
                || normalizedLine.contains("velocidade de ataque")
                || normalizedLine.contains("attack speed")
                || normalizedLine.contains("defesa")
                || normalizedLine.contains("defense")
                || normalizedLine.contains("armadura")
                || normalizedLine.contains("armor")
                || normalizedLine.contains("tenacidade")
                || normalizedLine.contains("toughness")
                || normalizedLine.contains("recuo")
                || normalizedLine.contains("repulsao")
                || normalizedLine.contains("knockback")
                || normalizedLine.contains("chance critica")
                || normalizedLine.contains("critical chance")
                || normalizedLine.contains("alcance de interacao")
                || normalizedLine.contains("interaction range")
                || isVanillaEnchantmentLine(stack, normalizedLine);
    }

    /**
     * Removes the vanilla enchantment lines by comparing the normalized full name, level included,
     * with each enchantment the stack has; addEnchantmentLines later shows them in their own
     * section.
     */
    private static boolean isVanillaEnchantmentLine(ItemStack stack, String normalizedLine) {
        ItemEnchantments enchantments = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        if (enchantments.isEmpty()) {
            return false;
        }

        for (var entry : enchantments.entrySet()) {
            String enchantmentLine = normalize(Enchantment.getFullname(entry.getKey(), entry.getIntValue()).getString()).trim();
            if (normalizedLine.equals(enchantmentLine)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tolerance of 0.0001 so values built from doubles, such as 3.0 versus 3.0000000001, count as
     * equal.
     */
    private static boolean isDifferent(double first, double second) {
        return Math.abs(first - second) > 0.0001D;
    }

    private static String format(double value) {
        return NUMBER_FORMAT.format(value);
    }

    private static String formatPercent(double value) {
        return NUMBER_FORMAT.format(value * 100.0D) + "%";
    }

    /**
     * Positive values get a "+", negatives keep the "-" from the formatter, and zero is unsigned:
     * 2 gives "+2" and -1.5 gives "-1.5".
     */
    private static String formatSigned(double value) {
        return (value > 0.0D ? "+" : "") + format(value);
    }

    /**
     * Scales by 100 before formatting: 0.05 gives "+5%" and -0.1 gives "-10%".
     */
    private static String formatSignedPercent(double value) {
        return (value > 0.0D ? "+" : "") + format(value * 100.0D) + "%";
    }

    // Strips accents and lowercases so lines can be compared regardless of locale spelling.
    private static String normalize(String value) {
        // NFD splits an accented letter such as "ã" into "a" plus a combining mark, which the
        // \p{M} pattern then deletes; lowercasing with Locale.ROOT avoids locale-specific case
        // rules.
        String normalized = Normalizer.normalize(value, Normalizer.Form.NFD);
        return normalized.replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
