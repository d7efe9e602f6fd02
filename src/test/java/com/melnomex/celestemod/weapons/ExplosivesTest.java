/*
 * Tests that grenades, sticky grenades and dynamite, thrown by using the held item, go off when
 * their fuse ends, hurt a zombie inside their radius and spare one outside it, and that only
 * dynamite breaks the block beneath it. Each fuse test throws through throwDown, ticks to two
 * ticks before the fuse ends and moves the player away. It then places zombies through zombieAt at
 * set distances and ticks past the fuse's end to check health and blocks.
 */
package com.melnomex.celestemod.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.entity.projectile.DynamiteProjectile;
import com.melnomex.celestemod.entity.projectile.GrenadeProjectile;
import com.melnomex.celestemod.items.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J38: grenades and dynamite thrown by item use explode when their fuse runs out, over their radius. */
class ExplosivesTest {
    @BeforeEach
    void start() {
        Arena.game();
    }

    @AfterEach
    void cleanUp() {
        Arena.reset();
    }

    /** Throws the held explosive a few blocks ahead onto the floor; returns it. */
    private static <T extends Projectile> T throwDown(Item item, Class<T> type) {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3500, 3530);
        // A stack of two, so a count of 1 afterwards proves exactly one was thrown.
        Arena.hold(new ItemStack(item, 2));
        // A pitch of 45 degrees aims downward, so the explosive lands a few blocks ahead on the
        // floor.
        player.setXRot(45.0F);
        Arena.use();
        assertEquals(1, player.getMainHandItem().getCount(), "one is thrown");
        // Takes the first projectile of the requested type in the arena; the caller relies on the
        // throw having made one.
        return Arena.inArena(type).getFirst();
    }

    /** A zombie at the given horizontal distance from the resting explosive, the thrower stepped well away. */
    private static Zombie zombieAt(Projectile explosive, double distance) {
        Vec3 at = explosive.position();
        Zombie zombie = EntityType.ZOMBIE.create(Arena.level());
        // Offset only along x at the explosive's own z and height 64, so the distance is
        // horizontal from where the explosive rests.
        zombie.moveTo(at.x + distance, 64.0, at.z, 0.0F, 0.0F);
        Arena.level().addFreshEntity(zombie);
        return zombie;
    }

    @Test
    void grenadeExplodesAfterItsFuseWithinItsRadiusAndSparesBlocks() {
        GrenadeProjectile grenade = throwDown(ModItems.GRENADE.get(), GrenadeProjectile.class);
        // 58 ticks leaves the grenade two ticks short of its 60-tick fuse, so it must still exist.
        Arena.game().tick(58);
        assertFalse(grenade.isRemoved(), "the fuse is 60 ticks");
        // The thrower is moved to x 3530.5, the far end of the span given to floorAndStand, so it
        // is not near the blast.
        Arena.game().player.moveTo(3530.5, 64.0, 0.5);
        // 1.5 blocks is inside the 3.35-block radius checked below, and 4.5 is outside it.
        Zombie near = zombieAt(grenade, 1.5);
        Zombie far = zombieAt(grenade, 4.5);
        // Read before the last ticks, while the grenade still exists to report its position.
        BlockPos under = grenade.blockPosition().below();
        // Two more ticks reach tick 60, where the fuse ends.
        Arena.game().tick(2);
        assertTrue(grenade.isRemoved());
        assertTrue(near.getHealth() < near.getMaxHealth(), "inside 3.35 blocks");
        assertEquals(far.getMaxHealth(), far.getHealth(), "outside the radius");
        assertTrue(Arena.level().getBlockState(under).is(Blocks.DIRT), "grenades break no blocks");
    }

    @Test
    void stickyGrenadeSticksAndGoesOffSooner() {
        GrenadeProjectile grenade = throwDown(ModItems.STICKY_GRENADE.get(), GrenadeProjectile.class);
        Arena.game().tick(10);
        Vec3 stuck = grenade.position();
        // An exact zero speed ten ticks after the throw shows it stuck where it landed.
        assertTrue(grenade.getDeltaMovement().lengthSqr() == 0.0, "stuck where it landed");
        Arena.game().tick(5);
        // Five ticks later the position is unchanged, so it neither slides nor bounces.
        assertEquals(stuck, grenade.position());
        // By tick 45 it must be gone, well before a plain grenade's 60 ticks.
        Arena.game().tick(30);
        assertTrue(grenade.isRemoved(), "a stuck fuse is at most 26 ticks");
    }

    @Test
    void dynamiteExplodesAfterItsFuseHurtingAndBreakingBlocks() {
        DynamiteProjectile dynamite = throwDown(ModItems.DYNAMITE.get(), DynamiteProjectile.class);
        // 98 of the 100 fuse ticks.
        Arena.game().tick(98);
        assertFalse(dynamite.isRemoved(), "the fuse is 100 ticks");
        Arena.game().player.moveTo(3530.5, 64.0, 0.5);
        // 3 blocks is inside the 5.8-block radius, and 7 is outside it.
        Zombie near = zombieAt(dynamite, 3.0);
        Zombie far = zombieAt(dynamite, 7.0);
        BlockPos under = dynamite.blockPosition().below();
        Arena.game().tick(2);
        assertTrue(dynamite.isRemoved());
        assertTrue(near.getHealth() < near.getMaxHealth(), "inside 5.8 blocks");
        assertEquals(far.getMaxHealth(), far.getHealth(), "outside the radius");
        assertTrue(Arena.level().getBlockState(under).isAir(), "dynamite breaks the floor under it");
        // Runs floorAndStand over the same span again once the dynamite has broken the floor.
        Arena.floorAndStand(3500, 3530);
    }
}
