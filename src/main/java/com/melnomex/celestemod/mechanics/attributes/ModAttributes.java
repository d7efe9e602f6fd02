/*
 * Registers the mod's custom living-entity attributes through a deferred register and supplies
 * their per-type base values when NeoForge's attribute modification event fires. Each attribute is
 * a ranged attribute marked syncable, so its default and its lower and upper bounds are fixed when
 * it is registered. The holders resolve only after the register's entries are registered, and
 * addEntityAttributes reads them through the event, so it only works once it is subscribed to
 * EntityAttributeModificationEvent.
 */
package com.melnomex.celestemod.mechanics.attributes;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

// ============ RPG-like Attributes ============

public final class ModAttributes {
    private ModAttributes() {}

    /**
     * Entries are created lazily under the celestemod namespace, and calling get() on a holder
     * below before registration has run fails.
     */
    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(Registries.ATTRIBUTE, "celestemod");

    // Player-facing: base values are injected against EntityType.PLAYER only.
    public static final DeferredHolder<Attribute, Attribute> MAX_MANA = ATTRIBUTES.register("max_mana",
            () -> new RangedAttribute("attribute.name.celestemod.max_mana", 20.0D, 0.0D, 10000.0D)
                    .setSyncable(true));
    public static final DeferredHolder<Attribute, Attribute> SPELL_POWER = ATTRIBUTES.register("spell_power",
            () -> new RangedAttribute("attribute.name.celestemod.spell_power", 1.0D, 0.0D, 100.0D)
                    .setSyncable(true));
    public static final DeferredHolder<Attribute, Attribute> MANA_REGEN = ATTRIBUTES.register("mana_regen",
            () -> new RangedAttribute("attribute.name.celestemod.mana_regen", 1.0D, 0.0D, 100.0D)
                    .setSyncable(true));
    /**
     * Chance values are fractions in 0..1, so the default of 0.05 means 5%, and RangedAttribute
     * clamps any value outside its bounds.
     */
    public static final DeferredHolder<Attribute, Attribute> CRITICAL_CHANCE = ATTRIBUTES.register("critical_chance",
            () -> new RangedAttribute("attribute.name.celestemod.critical_chance", 0.05D, 0.0D, 1.0D)
                    .setSyncable(true));
    public static final DeferredHolder<Attribute, Attribute> MAGIC_CRITICAL_CHANCE = ATTRIBUTES.register("magic_critical_chance",
            () -> new RangedAttribute("attribute.name.celestemod.magic_critical_chance", 0.0D, 0.0D, 1.0D)
                    .setSyncable(true));

    // Infrastructure: universal defense pool (every living entity) + mob-only effective percentages.
    public static final DeferredHolder<Attribute, Attribute> DEFENSE = ATTRIBUTES.register("defense",
            () -> new RangedAttribute("attribute.name.celestemod.defense", 0.0D, -1024.0D, 1024.0D)
                    .setSyncable(true));
    /**
     * Penetration and the resistance and absolute defense values below share the 0..1 fraction
     * range, while defense alone may go negative down to -1024.
     */
    public static final DeferredHolder<Attribute, Attribute> MAGIC_PENETRATION = ATTRIBUTES.register("magic_penetration",
            () -> new RangedAttribute("attribute.name.celestemod.magic_penetration", 0.0D, 0.0D, 1.0D)
                    .setSyncable(true));
    public static final DeferredHolder<Attribute, Attribute> MAGIC_RESISTANCE = ATTRIBUTES.register("magic_resistance",
            () -> new RangedAttribute("attribute.name.celestemod.magic_resistance", 0.0D, 0.0D, 1.0D)
                    .setSyncable(true));
    public static final DeferredHolder<Attribute, Attribute> ABSOLUTE_MAGIC_DEFENSE = ATTRIBUTES.register("absolute_magic_defense",
            () -> new RangedAttribute("attribute.name.celestemod.absolute_magic_defense", 0.0D, 0.0D, 1.0D)
                    .setSyncable(true));
    public static final DeferredHolder<Attribute, Attribute> ABSOLUTE_PHYSICAL_DEFENSE = ATTRIBUTES.register("absolute_physical_defense",
            () -> new RangedAttribute("attribute.name.celestemod.absolute_physical_defense", 0.0D, 0.0D, 1.0D)
                    .setSyncable(true));

    /**
     * The has checks add an attribute only where the type lacks it, so a base value another source
     * gave that type is kept.
     */
    public static void addEntityAttributes(EntityAttributeModificationEvent event) {
        // Absolute defense percentages are added to every living type except the player.
        for (EntityType<? extends LivingEntity> type : event.getTypes()) {
            if (!event.has(type, DEFENSE)) event.add(type, DEFENSE, 0.0D);
            if (!event.has(type, MAGIC_PENETRATION)) event.add(type, MAGIC_PENETRATION, 0.0D);
            if (!event.has(type, MAGIC_RESISTANCE)) event.add(type, MAGIC_RESISTANCE, 0.0D);
            // The player still gets defense, penetration and resistance, but skips the two
            // absolute defense percentages.
            if (type == EntityType.PLAYER) continue;
            if (!event.has(type, ABSOLUTE_MAGIC_DEFENSE)) event.add(type, ABSOLUTE_MAGIC_DEFENSE, 0.0D);
            if (!event.has(type, ABSOLUTE_PHYSICAL_DEFENSE)) event.add(type, ABSOLUTE_PHYSICAL_DEFENSE, 0.0D);
        }
        // Player-only RPG-like base values.
        event.add(EntityType.PLAYER, CRITICAL_CHANCE, 0.05D);
        // These base values equal the defaults passed to each RangedAttribute above (0.05 and 0
        // crit, 20 mana, 1 spell power, 1 regen), so the two places agree only if they are edited
        // together.
        event.add(EntityType.PLAYER, MAGIC_CRITICAL_CHANCE, 0.0D);
        event.add(EntityType.PLAYER, MAX_MANA, 20.0D);
        event.add(EntityType.PLAYER, SPELL_POWER, 1.0D);
        event.add(EntityType.PLAYER, MANA_REGEN, 1.0D);
    }

}
