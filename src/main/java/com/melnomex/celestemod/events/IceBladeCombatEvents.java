/*
 * Three attack events lead to fireFromMainHand: hitting an entity and starting to hit a block are
 * handled on the server, while a swing at empty air is caught on the client and sent as a payload.
 * fireFromMainHand builds a projectile from the held blade's effective stats. Only if the level
 * accepts the projectile does it start the item cooldown and play a throw sound.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.entity.projectile.IceBladeProjectile;
import com.melnomex.celestemod.items.custom.IceBladeItem;
import com.melnomex.celestemod.mechanics.ranged.StaffCastingOrigin;
import com.melnomex.celestemod.network.IceBladeAttackPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Fires an ice blade projectile whenever the player swings the ice blade, subject to a cooldown. */
@EventBusSubscriber(modid = "celestemod")
public final class IceBladeCombatEvents {

    private static final int PROJECTILE_COOLDOWN_TICKS = 18;
    /**
     * Scales the blade's velocity stat: 7 / 24 is about 0.29, so a velocity of 2.4 gives a launch
     * speed of 0.7.
     */
    private static final float PROJECTILE_SPEED_SCALE = 7.0F / 24.0F;

    private IceBladeCombatEvents() {
    }

    public static int projectileCooldownTicks() {
        return PROJECTILE_COOLDOWN_TICKS;
    }

    @SubscribeEvent
    public static void onPlayerAttack(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            fireFromMainHand(player);
        }
    }

    @SubscribeEvent
    public static void onBlockAttack(PlayerInteractEvent.LeftClickBlock event) {
        // Only the START action fires, so the later actions of the same block click do not fire
        // again.
        if (event.getAction() == PlayerInteractEvent.LeftClickBlock.Action.START
                && event.getEntity() instanceof ServerPlayer player) {
            fireFromMainHand(player);
        }
    }

    @SubscribeEvent
    public static void onAirAttack(PlayerInteractEvent.LeftClickEmpty event) {
        if (event.getLevel().isClientSide
                && event.getEntity().getMainHandItem().getItem() instanceof IceBladeItem) {
            // Swings at empty air are only seen on the client, so ask the server to fire.
            PacketDistributor.sendToServer(new IceBladeAttackPayload());
        }
    }

    public static void fireFromMainHand(ServerPlayer player) {
        // The cooldown is tracked per item, so it blocks every stack of this blade item, not just
        // the held one.
        if (!(player.getMainHandItem().getItem() instanceof IceBladeItem blade)
                || player.getCooldowns().isOnCooldown(blade)) {
            return;
        }

        ItemStack stack = player.getMainHandItem();
        IceBladeItem.Stats stats = blade.effectiveStats(stack);
        IceBladeProjectile projectile = new IceBladeProjectile(player.serverLevel(), player, stats);
        StaffCastingOrigin.shootFromHand(projectile, player, InteractionHand.MAIN_HAND,
                (float) (stats.velocity() * PROJECTILE_SPEED_SCALE));
        // If the projectile is not added, no cooldown or sound follows, and the next swing can try
        // again.
        if (!player.serverLevel().addFreshEntity(projectile)) {
            return;
        }
        player.getCooldowns().addCooldown(blade, PROJECTILE_COOLDOWN_TICKS);
        // A null player plays the sound for everyone nearby, the shooter included.
        player.level().playSound(null, player.blockPosition(), SoundEvents.SNOWBALL_THROW,
                SoundSource.PLAYERS, 0.45F, 1.35F);
    }
}
