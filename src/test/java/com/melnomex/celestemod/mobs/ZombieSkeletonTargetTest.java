/*
 * Spawns the mod's zombie variants and vanilla skeletons and zombies with full natural-spawn setup
 * in the x 3300 to 3400 strip, then checks their profile stats, the miner's loot, the skeleton's
 * replaced bow goal and its arrows, and how a hostile mob chooses between two players. Each
 * spawned mob is recorded so the after-each reset discards it; that reset also sweeps item drops
 * in the strip and sends the shared player back to spawn.
 */
package com.melnomex.celestemod.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.entity.monster.CelesteZombieEntity;
import com.melnomex.celestemod.events.BowProjectileEvents;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import host.Launcher;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J30: the six zombie variants, skeleton behaviour and hostile targeting. */
class ZombieSkeletonTargetTest {
    private final Launcher game = TestHost.game();
    private final ServerLevel level = game.server.overworld();
    private final List<Entity> spawned = new ArrayList<>();

    @AfterEach
    void reset() {
        spawned.forEach(Entity::discard);
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ItemEntity item && item.getX() > 3300 && item.getX() < 3400) {
                item.discard();
            }
        }
        game.player.teleportTo(0.5D, 64.0D, 0.5D);
    }

    /**
     * Unlike a bare create, finalizeSpawn runs the natural-spawn setup, such as equipment, before
     * the mob joins the level; y is always 64.
     */
    private <T extends Mob> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.create(level);
        mob.setPos(x, 64.0D, z);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.NATURAL, null);
        level.addFreshEntity(mob);
        spawned.add(mob);
        return mob;
    }

    @Test
    void zombieVariantsTakeTheirProfileStats() {
        CelesteZombieEntity big = spawn(ModEntities.BIG_ZOMBIE.get(), 3310.5D, 0.5D);
        assertEquals(9.8D, big.getMaxHealth(), 1.0E-4);
        assertEquals(2.1D, big.getAttributeValue(Attributes.ATTACK_DAMAGE), 1.0E-4);
        assertEquals(6.0D, big.getAttributeValue(ModAttributes.DEFENSE), 1.0E-4);
        assertEquals(0.55D, big.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1.0E-4);

        // The armed zombie holds its arm; without it, it hits as the unarmed variant.
        CelesteZombieEntity armed = spawn(ModEntities.ARMED_ZOMBIE.get(), 3312.5D, 0.5D);
        assertTrue(armed.getMainHandItem().is(ModItems.ZOMBIE_ARM.get()));
        assertEquals(5.2D, armed.getAttributeValue(Attributes.ATTACK_DAMAGE), 1.0E-4);
        // A torch in place of the arm, then one tick, lets the zombie work out its damage again;
        // 2.0 is the unarmed value.
        armed.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.TORCH));
        game.tick();
        assertEquals(2.0D, armed.getAttributeValue(Attributes.ATTACK_DAMAGE), 1.0E-4);

        // The mod's zombies shrug off poison and bleeding.
        assertFalse(big.addEffect(new MobEffectInstance(MobEffects.POISON, 100)));
        assertFalse(big.addEffect(new MobEffectInstance(CelesteEffects.BLEEDING, 100)));
        assertTrue(big.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100)));
    }

    @Test
    void undeadMinerDropsItsMiningGear() {
        List<ItemStack> drops = new ArrayList<>();
        // Twenty spawns and kills. At the 72% drop rate, no dynamite in all twenty has a chance of
        // 0.28^20, about 9 in a trillion.
        for (int i = 0; i < 20; i++) {
            CelesteZombieEntity miner = spawn(ModEntities.UNDEAD_MINER.get(), 3320.5D, 0.5D);
            assertEquals(140.0D, miner.getMaxHealth(), 1.0E-4);
            // 10000 damage beats the 140 health in one hit, so the loot is on the ground at once.
            miner.hurt(level.damageSources().playerAttack(game.player), 10000.0F);
            for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, new AABB(3318, 62, -2, 3323, 67, 3), e -> true)) {
                drops.add(item.getItem());
                // Each batch is discarded once collected, so the next kill's box holds only its
                // own drops.
                item.discard();
            }
        }
        // Dynamite drops from 72% of kills; the arm it never held is not among the drops.
        assertTrue(drops.stream().anyMatch(s -> s.is(ModItems.DYNAMITE.get())));
        assertFalse(drops.stream().anyMatch(s -> s.is(ModItems.ZOMBIE_ARM.get())));
    }

    @Test
    void skeletonSwapsItsBowGoalForTheAdaptiveOne() {
        Skeleton skeleton = spawn(EntityType.SKELETON, 3330.5D, 0.5D);
        // Simple class names of every goal let the check find the adaptive goal without referring
        // to its class.
        List<String> goals = skeleton.goalSelector.getAvailableGoals().stream()
                .map(WrappedGoal::getGoal).map(goal -> goal.getClass().getSimpleName()).toList();
        assertEquals(List.of("AdaptiveRangedAttackGoal"), goals.stream().filter(name -> name.contains("Ranged")).toList());
        // Also checks by type that neither the vanilla bow goal nor any subclass of it remains.
        assertFalse(skeleton.goalSelector.getAvailableGoals().stream().anyMatch(g -> g.getGoal() instanceof RangedBowAttackGoal));

        // In bow range, with sight, it draws once its first cooldown is spent.
        game.player.teleportTo(3330.5D, 64.0D, 12.5D);
        // The copper bow replaces whatever bow the spawn setup gave.
        skeleton.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.COPPER_BOW.get()));
        skeleton.setTarget(game.player);
        boolean drew = false;
        // Up to 30 ticks for the first cooldown to run out and the draw to begin.
        for (int i = 0; i < 30 && !drew; i++) {
            game.tick();
            drew = skeleton.isUsingItem();
        }
        assertTrue(drew);

        // Released, it looses an arrow from its bow toward the player, which the mod's bow events take up.
        AbstractArrow arrow = null;
        for (int i = 0; i < 40 && arrow == null; i++) {
            game.tick();
            // Only arrows owned by this skeleton count, and the box covers only the blocks around
            // it, so the arrow is caught just after it is loosed.
            arrow = level.getEntitiesOfClass(AbstractArrow.class, new AABB(3328, 62, -2, 3333, 68, 3), a -> a.getOwner() == skeleton)
                    .stream().findFirst().orElse(null);
        }
        assertTrue(arrow != null && arrow.getDeltaMovement().z > 0.0D);
        // Listed so reset discards the arrow.
        spawned.add(arrow);
        assertTrue(arrow.getWeaponItem().is(ModItems.COPPER_BOW.get()));
        assertTrue(BowProjectileEvents.isCelesteBowProjectile(arrow));
    }

    @Test
    void hostileMobsTakeTheNearestValidPlayer() {
        game.player.teleportTo(3350.5D, 64.0D, 10.5D);
        Zombie zombie = spawn(EntityType.ZOMBIE, 3350.5D, 0.5D);
        // A second server player made directly and added to the level; finally discards it even if
        // a check fails.
        ServerPlayer other = new ServerPlayer(game.server, level, UUID.randomUUID(), "Other");
        other.setPos(3350.5D, 64.0D, 10.0D);
        level.addFreshEntity(other);
        spawned.add(other);
        try {
            // The first target is set by hand so the test can check when the mob switches to the
            // nearer player.
            zombie.setTarget(game.player);
            // 10 blocks to the target: a player at 9.5 is not enough closer (squared 90.25 >= 100 - 16).
            game.tick(10);
            assertSame(game.player, zombie.getTarget());
            // At 9 (81 < 84) the other player takes over.
            other.setPos(3350.5D, 64.0D, 9.5D);
            game.tick(10);
            assertSame(other, zombie.getTarget());
            // A target that turns creative is dropped at once, and the remaining player is taken.
            other.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
            game.tick();
            assertNull(zombie.getTarget());
            game.tick(10);
            assertSame(game.player, zombie.getTarget());
        } finally {
            other.discard();
        }
    }
}
