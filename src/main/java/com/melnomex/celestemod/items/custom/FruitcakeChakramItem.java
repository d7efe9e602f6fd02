/*
 * Defines a single-stack throwing weapon whose use spawns one chakram projectile per player on the
 * server. effectiveStats adds the stack's gem bonuses to the base stats. shotStats then layers the
 * thrower's attributes on top and hands fixed numbers to the projectile. The live chakram's UUID
 * sits in the player's persistent data under ACTIVE_PROJECTILE_TAG: use reads it to refuse a
 * second throw, and clearActiveProjectile removes it only for the matching UUID.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.entity.projectile.FruitcakeChakramProjectile;
import com.melnomex.celestemod.mechanics.modifiers.ModifierBonuses;
import com.melnomex.celestemod.mechanics.modifiers.ModifierData;
import com.melnomex.celestemod.mechanics.ranged.RangedCriticalChance;
import com.melnomex.celestemod.mechanics.ranged.StaffCastingOrigin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Throwing chakram weapon; each player may have only one thrown chakram active at a time. */
public final class FruitcakeChakramItem extends Item {
    public static final double DAMAGE = 19.0D;
    public static final double KNOCKBACK = 1.2D;
    public static final double CRITICAL_CHANCE = 0.04D;
    /**
     * Ticks between throws before modifiers; 20 divided by this gives the base rate of about 1.33
     * throws per second used in effectiveStats.
     */
    public static final int USE_TIME = 15;
    public static final double VELOCITY = 11.0D;
    public static final int SELL_PRICE_GOLD = 1;
    /**
     * Converts listed velocity into the launch speed given to shootFromHand: the base 11.0 becomes
     * 11 × 7 / 24 ≈ 3.21.
     */
    public static final double PROJECTILE_SPEED_SCALE = 7.0D / 24.0D;
    public static final String ACTIVE_PROJECTILE_TAG = "CelesteFruitcakeChakramProjectile";

    public static final CelestialSwordItem.WeaponStats BASE_STATS = new CelestialSwordItem.WeaponStats(
            DAMAGE, KNOCKBACK, CRITICAL_CHANCE, USE_TIME, VELOCITY);

    public FruitcakeChakramItem(Properties properties) {
        super(properties.stacksTo(1).attributes(CelestialSwordItem.createAttributes(
                "fruitcake_chakram", BASE_STATS)));
    }

    /** Returns this weapon's base statistics. */
    public CelestialSwordItem.WeaponStats baseStats() {
        return BASE_STATS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
            List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.celestemod.fruitcake_chakram.controls")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    /** Applies gem modifiers to the base statistics for the next throw. */
    public CelestialSwordItem.WeaponStats effectiveStats(ItemStack stack) {
        ModifierBonuses bonuses = ModifierData.getBonuses(stack);
        // Use time is turned into uses per second, the attack-speed bonus is added, and the 0.05
        // floor keeps the division below finite. Example: 20 / 15 ≈ 1.33, plus a +0.5 bonus is
        // 1.83, so round(20 / 1.83) = 11 ticks; the floor caps use time at 400 ticks.
        double speed = Math.max(0.05D, (20.0D / USE_TIME) + bonuses.attackSpeed());
        return new CelestialSwordItem.WeaponStats(
                Math.max(0.0D, DAMAGE + bonuses.attackDamage()),
                Math.max(0.0D, KNOCKBACK + bonuses.knockback()),
                Math.max(0.0D, CRITICAL_CHANCE + bonuses.criticalChance()),
                Math.max(1, (int) Math.round(20.0D / speed)),
                Math.max(0.0D, VELOCITY + bonuses.velocity()));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        if (level.isClientSide()) {
            return InteractionResultHolder.success(stack);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // Only one chakram per player may be in flight.
            UUID active = activeProjectile(serverPlayer);
            // The stored UUID counts as live only if it is found in the player's current level as
            // a chakram owned by this player and not removed; any other case falls through and the
            // record is cleared.
            if (active != null && serverPlayer.serverLevel().getEntity(active)
                    instanceof FruitcakeChakramProjectile live && live.isOwnedBy(serverPlayer)
                    && !live.isRemoved()) {
                return InteractionResultHolder.fail(stack);
            }
            // Passing the stored UUID itself always removes the tag, so no record exists until the
            // new chakram has spawned.
            clearActiveProjectile(serverPlayer, active);
            CelestialSwordItem.WeaponStats stats = shotStats(serverPlayer, stack);
            FruitcakeChakramProjectile projectile = new FruitcakeChakramProjectile(
                    serverPlayer.serverLevel(), serverPlayer, hand, stats);
            StaffCastingOrigin.shootFromHand(projectile, serverPlayer, hand,
                    (float) (stats.velocity() * PROJECTILE_SPEED_SCALE));
            // A rejected spawn returns before the UUID is stored or a cooldown is set, so the
            // player can throw again at once.
            if (!serverPlayer.serverLevel().addFreshEntity(projectile)) {
                return InteractionResultHolder.fail(stack);
            }
            // Remember the thrown chakram in the player's persistent data.
            serverPlayer.getPersistentData().putUUID(ACTIVE_PROJECTILE_TAG, projectile.getUUID());
            serverPlayer.getCooldowns().addCooldown(this, stats.useTime());
            serverPlayer.awardStat(Stats.ITEM_USED.get(this));
            serverPlayer.serverLevel().playSound(null, projectile.blockPosition(),
                    SoundEvents.SNOWBALL_THROW, SoundSource.PLAYERS, 0.55F, 0.85F);
            return InteractionResultHolder.consume(stack);
        }
        return InteractionResultHolder.fail(stack);
    }

    /** Snapshots the player's attribute values for a single throw. */
    public CelestialSwordItem.WeaponStats shotStats(ServerPlayer player, ItemStack stack) {
        CelestialSwordItem.WeaponStats effective = effectiveStats(stack);
        // Attack speed is snapshotted in uses per second, seeded with the weapon's own rate, and
        // converted back to ticks below with the same 0.05 floor.
        double attackSpeed = snapshotAttribute(player, stack, Attributes.ATTACK_SPEED,
                20.0D / effective.useTime());
        // Velocity comes from the weapon alone; damage and knockback merge the weapon value with
        // the player's attributes, and critical chance goes through RangedCriticalChance.
        return new CelestialSwordItem.WeaponStats(
                snapshotAttribute(player, stack, Attributes.ATTACK_DAMAGE, effective.damage()),
                snapshotAttribute(player, stack, Attributes.ATTACK_KNOCKBACK, effective.knockback()),
                RangedCriticalChance.calculate(player, stack, effective.criticalChance()),
                Math.max(1, (int) Math.round(20.0D / Math.max(0.05D, attackSpeed))),
                effective.velocity());
    }

    /**
     * Recomputes the attribute with the weapon value standing in for the player's own base,
     * applying the remaining modifiers in three stages: flat additions, base multipliers, then
     * total multipliers. Falls back to the weapon value if the player lacks the attribute or the
     * result is not finite, and never returns a negative value.
     */
    private static double snapshotAttribute(ServerPlayer player, ItemStack weapon,
            Holder<Attribute> type,
            double weaponValue) {
        AttributeInstance instance = player.getAttribute(type);
        if (instance == null) {
            return weaponValue;
        }
        // Main hand is evaluated as unequipped so its fixed +Modifiers are counted exactly once.
        Set<ResourceLocation> heldModifiers = new HashSet<>();
        collectModifiers(player.getMainHandItem(), EquipmentSlot.MAINHAND, type, heldModifiers);
        // The thrown stack's offhand modifiers are skipped only when the offhand holds an
        // identical stack, which covers throwing from the off hand.
        if (ItemStack.isSameItemSameComponents(weapon, player.getOffhandItem())) {
            collectModifiers(weapon, EquipmentSlot.OFFHAND, type, heldModifiers);
        }
        // Attack damage uses 1.0 as the player's own base instead of the attribute default; any
        // difference between the instance base and that value carries into the result.
        double playerBase = type.equals(Attributes.ATTACK_DAMAGE) ? 1.0D
                : type.value().getDefaultValue();
        // Example: weapon damage 19 with instance base 1.0 gives 19; an unrelated +2 flat modifier
        // makes 21, a +0.5 base multiplier adds 10.5 for 31.5, and a +0.1 total multiplier yields
        // 34.65.
        double base = weaponValue + instance.getBaseValue() - playerBase;
        for (AttributeModifier modifier : instance.getModifiers()) {
            if (!heldModifiers.contains(modifier.id())
                    && modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
                base += modifier.amount();
            }
        }
        double value = base;
        // Base multipliers all scale the post-addition base, so they add together, while the total
        // multipliers below compound.
        for (AttributeModifier modifier : instance.getModifiers()) {
            if (!heldModifiers.contains(modifier.id())
                    && modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) {
                value += base * modifier.amount();
            }
        }
        for (AttributeModifier modifier : instance.getModifiers()) {
            if (!heldModifiers.contains(modifier.id())
                    && modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) {
                value *= 1.0D + modifier.amount();
            }
        }
        return Double.isFinite(value) ? Math.max(0.0D, value) : weaponValue;
    }

    private static void collectModifiers(ItemStack stack, EquipmentSlot slot,
            Holder<Attribute> type,
            Set<ResourceLocation> ids) {
        stack.forEachModifier(slot, (attribute, modifier) -> {
            if (attribute.equals(type)) {
                ids.add(modifier.id());
            }
        });
    }

    public static UUID activeProjectile(ServerPlayer player) {
        return player.getPersistentData().hasUUID(ACTIVE_PROJECTILE_TAG)
                ? player.getPersistentData().getUUID(ACTIVE_PROJECTILE_TAG) : null;
    }

    /**
     * Removes the record only when nothing is stored or the stored UUID equals the one given. A
     * call naming an older chakram leaves a newer throw's record in place, and a null argument
     * with a stored UUID does nothing.
     */
    public static void clearActiveProjectile(ServerPlayer player, UUID projectile) {
        UUID active = activeProjectile(player);
        if (active == null || active.equals(projectile)) {
            player.getPersistentData().remove(ACTIVE_PROJECTILE_TAG);
        }
    }
}
