// Stand-in for Minecraft's Skeleton (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.level.Level;

public class Skeleton extends Monster implements RangedAttackMob {
    public Skeleton(EntityType<? extends Skeleton> entityType, Level level) {
        super(entityType, level);
        // Vanilla's reassessWeaponGoal for a skeleton holding its bow.
        if (level != null && !level.isClientSide) {
            goalSelector.addGoal(4, new RangedBowAttackGoal<>(this, 1.0D, 20, 15.0F));
        }
    }

    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
    }
}
