/*
 * Gives a dropped heart item entity its own pickup logic. On the server, every second tick, it
 * heals the first qualifying player by 4 health, plays a sound and removes itself. Reach is 4
 * blocks, or 12 with HEARTREACH, and is compared as a squared distance.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.effects.CelesteEffects;

import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * A dropped heart that cannot be destroyed and heals the first nearby injured player
 * within pickup range, then removes itself.
 */
public class HeartItem extends Item {
    public HeartItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        // Runs every tick on both sides, before any early return.
        entity.setInvulnerable(true);

        // Returning false lets the rest of the normal item entity update run.
        if (entity.level().isClientSide) {
            return false;
        }

        // Only check every 2 ticks
        if (entity.tickCount % 2 != 0) {
            return false;
        }

        // The 12-block inflation matches the largest reach, so the query covers every player who
        // could qualify.
        AABB searchArea = entity.getBoundingBox().inflate(12.0);
        List<Player> players = entity.level().getEntitiesOfClass(Player.class, searchArea);

        // Players are tried in list order and the loop stops at the first match, so each heart
        // heals at most one player.
        for (Player player : players) {
            if (!player.isAlive()) continue;
            if (player.getHealth() >= player.getMaxHealth()) continue;

            // For example, a player 5 blocks away without the effect gives 25 > 16 and is skipped;
            // with it, 25 <= 144 and they are healed.
            double pickupReach = player.hasEffect(CelesteEffects.HEARTREACH) ? 12.0 : 4.0;
            if (player.distanceToSqr(entity) > pickupReach * pickupReach) continue;

            // Valid target found — heal them and destroy the heart
            player.heal(4.0f);
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.5f, 1.0f);
            // The count is zeroed as well as the entity discarded, and true skips the rest of this
            // tick's update.
            stack.setCount(0);
            entity.discard();
            return true;
        }

        return false;
    }

    /**
     * Sets a 20-tick pickup delay whenever a player touching the item is at full health and lacks
     * instabuild.
     */
    private void disableDefaultPickup(ItemEntity entity) {
        List<Player> touchingPlayers =
                entity.level().getEntitiesOfClass(Player.class, entity.getBoundingBox());
        for (Player p : touchingPlayers) {
            if (!p.getAbilities().instabuild && p.getHealth() >= p.getMaxHealth()) {
                entity.setPickUpDelay(20);
            }
        }
    }
}
