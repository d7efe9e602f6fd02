// Stand-in for Minecraft's Slime (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.monster;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Holds the size in a plain field rather than Minecraft's synced entity data, so clients never
 * learn it, and a slime that dies does not split into smaller ones here.
 */
public class Slime extends Mob implements Enemy {
    private int size = 1;

    public Slime(EntityType<? extends Slime> entityType, Level level) {
        super(entityType, level);
        this.moveControl = new SlimeMoveControl(this);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
    }

    public void setSize(int size, boolean resetHealth) {
        int clamped = Math.max(1, Math.min(size, 127));
        this.size = clamped;
        refreshDimensions();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(clamped * clamped);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.2F + 0.1F * clamped);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(clamped);
        if (resetHealth) {
            setHealth(getMaxHealth());
        }
    }

    public int getSize() {
        return size;
    }

    public boolean isTiny() {
        return size <= 1;
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return super.getDimensions(pose).scale(size);
    }

    protected ParticleOptions getParticleType() {
        return ParticleTypes.ITEM_SLIME;
    }

    protected boolean isDealsDamage() {
        return !isTiny() && isEffectiveAi();
    }

    protected float getAttackDamage() {
        return (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    protected void dealDamage(LivingEntity target) {
        if (isAlive() && isWithinMeleeAttackRange(target) && hasLineOfSight(target)
                && target.hurt(damageSources().mobAttack(this), getAttackDamage())) {
            setLastHurtMob(target);
        }
    }

    private boolean isWithinMeleeAttackRange(LivingEntity target) {
        double reach = getBbWidth() * 0.8 + target.getBbWidth() / 2.0 + 0.5;
        return distanceToSqr(target) < reach * reach;
    }

    @Override
    public void playerTouch(Player player) {
        if (isDealsDamage()) {
            dealDamage(player);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Size", size - 1);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        setSize(tag.getInt("Size") + 1, false);
        super.readAdditionalSaveData(tag);
    }

    static class SlimeMoveControl extends MoveControl {
        private final Slime slime;

        public SlimeMoveControl(Slime slime) {
            super(slime);
            this.slime = slime;
        }

        @Override
        public void tick() {
            // Always waits, so the slime never hops toward a wanted position; Minecraft's slime
            // move control jumps on a size-based delay.
            operation = Operation.WAIT;
        }
    }
}
