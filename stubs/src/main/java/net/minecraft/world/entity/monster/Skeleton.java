// Stand-in for Minecraft's Skeleton (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.Level;

public class Skeleton extends Monster implements RangedAttackMob {
    public Skeleton(EntityType<? extends Skeleton> entityType, Level level) {
        super(entityType, level);
        // Vanilla's reassessWeaponGoal for a skeleton holding its bow.
        if (level != null && !level.isClientSide) {
            goalSelector.addGoal(4, new RangedBowAttackGoal<>(this, 1.0D, 20, 15.0F));
        }
    }

    /**
     * Looses an arrow of the ammo it holds (a plain arrow otherwise) from the bow in its main hand at the
     * target, as fast as a bow drawn to that power, aimed over the target's middle by the drop on the way.
     */
    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
        ItemStack weapon = getMainHandItem();
        ItemStack ammo = weapon.getItem() instanceof ProjectileWeaponItem bow
                ? ProjectileWeaponItem.getHeldProjectile(this, bow.getSupportedHeldProjectiles()) : ItemStack.EMPTY;
        ArrowItem arrowItem = ammo.getItem() instanceof ArrowItem held ? held : (ArrowItem) Items.ARROW;
        AbstractArrow arrow = arrowItem.createArrow(level(), ammo.isEmpty() ? new ItemStack(Items.ARROW) : ammo, this, weapon);
        double dx = target.getX() - getX();
        double dz = target.getZ() - getZ();
        float speed = velocity * 3.0F;
        double ticks = Math.sqrt(dx * dx + dz * dz) / speed;
        arrow.shoot(dx, target.getY(0.5D) - arrow.getY() + 0.5D * arrow.getGravity() * ticks * ticks, dz, speed, 1.0F);
        level().addFreshEntity(arrow);
    }
}
