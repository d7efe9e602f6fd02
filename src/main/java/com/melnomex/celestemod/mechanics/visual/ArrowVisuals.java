/*
 * Maps an ammo stack to one of seven integer arrow-visual kinds, 0 through 6, and keeps stored
 * kinds inside that range. An arrow's kind is stored and read through ArrowVisualSource. On the
 * client, shouldDisplayFire reads that kind to decide whether a flying arrow should render
 * burning.
 */
package com.melnomex.celestemod.mechanics.visual;

import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mixin.AbstractArrowAccessor;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;

public final class ArrowVisuals {
    public static final int NONE = 0;
    public static final int FLAMING = 1;
    public static final int FROST = 2;
    public static final int POISON = 3;
    public static final int METEOR = 4;
    public static final int HELLFIRE = 5;
    public static final int JESTER = 6;

    private ArrowVisuals() {}

    /**
     * Checks the custom arrow items in a fixed order. An empty stack or any item not listed gives
     * NONE.
     */
    public static int kindForAmmo(ItemStack ammo) {
        if (ammo.isEmpty()) return NONE;
        if (ammo.is(ModItems.FLAMING_ARROW.get())) return FLAMING;
        if (ammo.is(ModItems.FROSTBURN_ARROW.get())) return FROST;
        if (ammo.is(ModItems.POISON_ARROW.get())) return POISON;
        if (ammo.is(ModItems.METEOR_ARROW.get())) return METEOR;
        if (ammo.is(ModItems.HELLFIRE_ARROW.get())) return HELLFIRE;
        if (ammo.is(ModItems.JESTER_ARROW.get())) return JESTER;
        return NONE;
    }

    /**
     * Out-of-range values are replaced rather than clamped: 7 or -1 become NONE, while 4 passes
     * through unchanged.
     */
    public static int validKind(int kind) {
        return kind >= NONE && kind <= JESTER ? kind : NONE;
    }

    /**
     * Only a client-side arrow still in flight qualifies: not removed, on the ground, spectating,
     * in water or bubbles, or stuck in a block. Its stored kind must also be FLAMING. A non-arrow,
     * or an arrow lacking ArrowVisualSource, yields false.
     */
    public static boolean shouldDisplayFire(Entity entity) {
        return entity instanceof AbstractArrow arrow
                && entity.level().isClientSide
                && !entity.isRemoved()
                && !entity.onGround()
                && !entity.isSpectator()
                && !entity.isInWaterOrBubble()
                && !((AbstractArrowAccessor) arrow).celestemod$isInGround()
                && entity instanceof ArrowVisualSource source
                && source.celestemod$getArrowVisual() == FLAMING;
    }
}
