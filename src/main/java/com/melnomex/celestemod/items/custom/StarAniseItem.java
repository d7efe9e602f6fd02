/*
 * Throwable star, stackable to 999, that spends one item per throw to launch a projectile carrying
 * a snapshot of the thrower's stats. effectiveStats applies the stack's modifier bonuses to fixed
 * base stats. shotStats then folds in the player's attack damage and knockback attributes and
 * ranged critical chance, and use hands the result to the projectile and sets the cooldown from
 * it. snapshotAttribute rebuilds each attribute with the star's own value in place of what the
 * held item contributes.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.entity.projectile.StarAniseProjectile;
import com.melnomex.celestemod.mechanics.modifiers.ModifierBonuses;
import com.melnomex.celestemod.mechanics.modifiers.ModifierData;
import com.melnomex.celestemod.mechanics.ranged.RangedCriticalChance;
import com.melnomex.celestemod.mechanics.ranged.StaffCastingOrigin;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Holder;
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
import net.minecraft.world.level.Level;

public final class StarAniseItem extends Item {
    public static final int MAX_STACK_SIZE = 999;
    /**
     * Base velocity 12 becomes launch speed 3.5.
     */
    public static final double PROJECTILE_SPEED_SCALE = 3.5D / 12.0D;
    public static final CelestialSwordItem.WeaponStats BASE_STATS =
            new CelestialSwordItem.WeaponStats(14.0D, 0.0D, 0.04D, 15, 12.0D);

    public StarAniseItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return MAX_STACK_SIZE;
    }

    public CelestialSwordItem.WeaponStats baseStats() {
        return BASE_STATS;
    }

    /**
     * The attack speed bonus is added in attacks per second: 20 / 15 ≈ 1.33 plus 0.5 gives 1.83,
     * so use time becomes round(20 / 1.83) = 11 ticks. The 0.05 floor caps use time at 400 ticks;
     * velocity adds its bonus directly, floored at zero.
     */
    public CelestialSwordItem.WeaponStats effectiveStats(ItemStack stack) {
        ModifierBonuses bonuses = ModifierData.getBonuses(stack);
        double attackSpeed = Math.max(0.05D, 20.0D / BASE_STATS.useTime() + bonuses.attackSpeed());
        return new CelestialSwordItem.WeaponStats(
                Math.max(0.0D, BASE_STATS.damage() + bonuses.attackDamage()),
                Math.max(0.0D, BASE_STATS.knockback() + bonuses.knockback()),
                Math.max(0.0D, BASE_STATS.criticalChance() + bonuses.criticalChance()),
                Math.max(1, (int) Math.round(20.0D / attackSpeed)),
                Math.max(0.0D, BASE_STATS.velocity() + bonuses.velocity())
        );
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
        // The client reports success without spawning anything.
        if (level.isClientSide()) {
            return InteractionResultHolder.success(stack);
        }
        if (!(player instanceof ServerPlayer owner)) {
            return InteractionResultHolder.fail(stack);
        }
        CelestialSwordItem.WeaponStats stats = shotStats(owner, stack);
        StarAniseProjectile projectile = new StarAniseProjectile(owner.serverLevel(), owner, stats);
        StaffCastingOrigin.shootFromHand(
                projectile,
                owner,
                hand,
                (float) (stats.velocity() * PROJECTILE_SPEED_SCALE)
        );
        // If the world refuses the projectile, no item is spent and no cooldown is set.
        if (!owner.serverLevel().addFreshEntity(projectile)) {
            return InteractionResultHolder.fail(stack);
        }
        if (!owner.getAbilities().instabuild) {
            stack.shrink(1);
        }
        owner.getCooldowns().addCooldown(this, stats.useTime());
        owner.awardStat(Stats.ITEM_USED.get(this));
        owner.serverLevel().playSound(null, projectile.blockPosition(),
                SoundEvents.SNOWBALL_THROW, SoundSource.PLAYERS, 0.45F, 1.25F);
        return InteractionResultHolder.consume(stack);
    }

    /**
     * Damage and knockback become the player's attribute values with the star's values as base;
     * crit goes through the shared ranged calculation, and use time and velocity stay as
     * effectiveStats gave them.
     */
    public CelestialSwordItem.WeaponStats shotStats(ServerPlayer owner, ItemStack stack) {
        CelestialSwordItem.WeaponStats stats = effectiveStats(stack);
        return new CelestialSwordItem.WeaponStats(
                snapshotAttribute(owner, stack, Attributes.ATTACK_DAMAGE, stats.damage()),
                snapshotAttribute(owner, stack, Attributes.ATTACK_KNOCKBACK, stats.knockback()),
                RangedCriticalChance.calculate(owner, stack, stats.criticalChance()),
                stats.useTime(),
                stats.velocity()
        );
    }

    /**
     * Follows the usual attribute order: additive modifiers, then multiplied-base, then
     * multiplied-total, skipping held-item modifiers. Example: star damage 14, player base 1
     * against baseline 1, armor +2, +50% base and +10% total give base 16, then 16 + 8 = 24, then
     * 26.4.
     */
    private static double snapshotAttribute(ServerPlayer owner,
                                            ItemStack weapon,
                                            Holder<Attribute> type,
                                            double weaponValue) {
        AttributeInstance attribute = owner.getAttribute(type);
        if (attribute == null) {
            return weaponValue;
        }
        // Modifiers from the main-hand item, and from this stack when it sits in the off hand, are
        // skipped so they aren't added on top of the star's value.
        Set<ResourceLocation> heldModifiers = new HashSet<>();
        collectModifiers(owner.getMainHandItem(), EquipmentSlot.MAINHAND, type, heldModifiers);
        if (ItemStack.isSameItemSameComponents(weapon, owner.getOffhandItem())) {
            collectModifiers(weapon, EquipmentSlot.OFFHAND, type, heldModifiers);
        }
        // Subtracting the baseline keeps only the player's change to base value; attack damage
        // uses 1.0 as its baseline.
        double playerBase = type.equals(Attributes.ATTACK_DAMAGE) ? 1.0D : type.value().getDefaultValue();
        double base = weaponValue + attribute.getBaseValue() - playerBase;
        for (AttributeModifier modifier : attribute.getModifiers()) {
            if (!heldModifiers.contains(modifier.id())
                    && modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
                base += modifier.amount();
            }
        }
        double value = base;
        for (AttributeModifier modifier : attribute.getModifiers()) {
            if (!heldModifiers.contains(modifier.id())
                    && modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) {
                value += base * modifier.amount();
            }
        }
        for (AttributeModifier modifier : attribute.getModifiers()) {
            if (!heldModifiers.contains(modifier.id())
                    && modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) {
                value *= 1.0D + modifier.amount();
            }
        }
        // Non-finite results fall back to the star's value; negatives become zero.
        return Double.isFinite(value) ? Math.max(0.0D, value) : weaponValue;
    }

    /**
     * Adds the ID of each modifier the stack grants for the given attribute in that slot.
     */
    private static void collectModifiers(ItemStack stack, EquipmentSlot slot,
                                         Holder<Attribute> type,
                                         Set<ResourceLocation> ids) {
        stack.forEachModifier(slot, (attribute, modifier) -> {
            if (attribute.equals(type)) {
                ids.add(modifier.id());
            }
        });
    }
}
