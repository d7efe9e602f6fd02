/*
 * Sets server-side attribute modifiers on living entities from config values that depend on entity
 * type, variant, world progression stage and difficulty. Entities are processed when they join a
 * level, and armed zombies are processed again when their main-hand item changes. refreshAll
 * reapplies this to every entity in every loaded level. Each stat uses one modifier with a fixed
 * id that is removed and re-added, so repeated calls replace it rather than stack. Health keeps
 * its fraction when the maximum changes.
 */
package com.melnomex.celestemod.mechanics.entities;

import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.entity.monster.CelesteSlimeEntity;
import com.melnomex.celestemod.entity.monster.MeteorHeadEntity;
import com.melnomex.celestemod.entity.monster.PinkySlimeEntity;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.mobs.ZombieProfile;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;

@EventBusSubscriber(modid = "celestemod")
public final class EntityStatController {
    private EntityStatController() {}

    /**
     * Lowest priority makes this run after other listeners. The slime bonus drops are set up
     * before the attributes change.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof LivingEntity living)) return;
        if (living instanceof CelesteSlimeEntity slime) slime.ensureBonusDrop();
        if (living instanceof PinkySlimeEntity pinky) pinky.ensureBonusDrop();
        apply(living);
    }

    @SubscribeEvent
    public static void onEquipmentChanged(LivingEquipmentChangeEvent event) {
        // Only the main hand matters, and only for armed zombies, because their variant depends on
        // whether that hand holds a zombie arm.
        if (event.getSlot() != EquipmentSlot.MAINHAND
                || ZombieProfile.from(event.getEntity()).orElse(null) != ZombieProfile.ARMED_ZOMBIE) return;
        apply(event.getEntity());
    }

    /**
     * Outside a server level the map is empty. Otherwise the values are keyed by registry id,
     * variant, progression stage and difficulty.
     */
    public static Map<String, Object> values(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel level)) return Map.of();
        return UniversalEntityConfig.resolve(
                BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()),
                variant(entity),
                WorldProgression.stage(level),
                level.getDifficulty());
    }

    public static String variant(LivingEntity entity) {
        // An armed zombie holding a zombie arm has no variant (null), and without it is "unarmed".
        // Other entities are "baby" only when they are baby zombies, and null otherwise.
        if (ZombieProfile.from(entity).orElse(null) == ZombieProfile.ARMED_ZOMBIE) {
            return entity.getMainHandItem().is(ModItems.ZOMBIE_ARM.get()) ? null : "unarmed";
        }
        return entity instanceof Zombie zombie && zombie.isBaby() ? "baby" : null;
    }

    public static boolean hasCompleteDamageProfile(LivingEntity entity) {
        return ZombieProfile.from(entity).isPresent()
                || entity instanceof CelesteSlimeEntity
                || entity instanceof PinkySlimeEntity
                || entity instanceof MeteorHeadEntity;
    }

    public static void apply(LivingEntity entity) {
        // Players and dying or dead entities are left alone. A config value that is missing or not
        // a number becomes null, which clears that stat's modifier.
        if (entity instanceof Player || entity.isDeadOrDying() || entity.deathTime > 0
                || !(entity.level() instanceof ServerLevel)) return;
        Map<String, Object> values = values(entity);
        float oldMaximum = entity.getMaxHealth();
        float oldHealth = entity.getHealth();
        applyAttribute(entity, Attributes.MAX_HEALTH, "max_health", number(values, "max_health"));
        applyAttribute(entity, Attributes.ATTACK_DAMAGE, "damage", number(values, "damage"));
        applyAttribute(entity, Attributes.KNOCKBACK_RESISTANCE, "knockback_resistance",
                number(values, "knockback_resistance"));
        applyAttribute(entity, Attributes.MOVEMENT_SPEED, "movement_speed", number(values, "movement_speed"));
        // With the defense system off, null is passed so the three defense modifiers are removed.
        boolean defense = ServerConfig.DEFENSE_SYSTEM.get();
        applyAttribute(entity, ModAttributes.DEFENSE, "defense",
                defense ? number(values, "defense") : null);
        applyAttribute(entity, ModAttributes.ABSOLUTE_MAGIC_DEFENSE, "absolute_magic_defense",
                defense ? bool(values, "absolute_magic_defense") : null);
        applyAttribute(entity, ModAttributes.ABSOLUTE_PHYSICAL_DEFENSE, "absolute_physical_defense",
                defense ? bool(values, "absolute_physical_defense") : null);
        float newMaximum = entity.getMaxHealth();
        // Keep the same health fraction when the maximum changes
        if (oldMaximum > 0 && Float.isFinite(oldMaximum) && Float.isFinite(newMaximum)
                && Math.abs(oldMaximum - newMaximum) > 1.0e-4F) {
            // Example: 10 of 20 health with the maximum rising to 40 gives 10 / 20 * 40 = 20. The
            // result is then clamped to the range 0 to newMaximum.
            entity.setHealth(Math.min(newMaximum, Math.max(0.0F, oldHealth / oldMaximum * newMaximum)));
        }
    }

    private static void applyAttribute(LivingEntity entity, Holder<Attribute> attribute,
                                       String name, Double desired) {
        var instance = entity.getAttribute(attribute);
        if (instance == null) return;
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("celestemod", "entity_config/" + name);
        // Removing first means that a null or non-finite desired value leaves only the base value
        // and any other modifiers.
        instance.removeModifier(id);
        if (desired == null || !Double.isFinite(desired)) return;
        // The modifier is the gap from the base value: a base of 20 and a desired 35 add 15. Gaps
        // of 1e-7 or less add nothing, and other modifiers still apply on top.
        double amount = desired - instance.getBaseValue();
        if (Math.abs(amount) > 1.0e-7D)
            instance.addPermanentModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
    }

    /**
     * apply still skips players and dying entities here.
     */
    public static void refreshAll(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels())
            for (Entity entity : level.getAllEntities())
                if (entity instanceof LivingEntity living) apply(living);
    }

    public static Double number(Map<String, Object> values, String name) {
        // Any Number type is widened to double. Absent or non-numeric values give null.
        return values.get(name) instanceof Number n ? n.doubleValue() : null;
    }

    private static Double bool(Map<String, Object> values, String name) {
        // A boolean becomes 1.0 or 0.0 so it can serve as an attribute value. Anything else gives
        // null.
        return values.get(name) instanceof Boolean b ? b ? 1.0D : 0.0D : null;
    }
}
