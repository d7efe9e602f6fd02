package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.entity.projectile.PhaseBladeProjectile;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * A phase blade. Activating it (use, or the weapon action key) throws the blade as a
 * PhaseBladeProjectile and records the projectile's id on the stack; activating it again while
 * that blade is out calls it back.
 */
public class PhaseBladeItem extends Item implements CelesteWeaponActionItem {
    private static final String PROJECTILE_KEY = "CelestePhaseBladeProjectile";
    private static final float THROW_SPEED = 1.5F;

    private final BladeColor color;

    public PhaseBladeItem(BladeColor color, Properties properties) {
        super(properties);
        this.color = color;
    }

    public BladeColor color() {
        return color;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            activate(serverPlayer, hand);
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    @Override
    public void onWeaponAction(ServerPlayer player, InteractionHand hand) {
        activate(player, hand);
    }

    /** Throws the blade, or recalls the one already out. */
    public void activate(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        UUID active = activeProjectile(stack);
        if (active != null) {
            if (player.serverLevel().getEntity(active) instanceof PhaseBladeProjectile projectile
                    && projectile.isOwnedBy(player)) {
                projectile.beginReturn();
                return;
            }
            // The recorded blade is gone, so a new one may be thrown.
            clearActiveProjectile(stack);
        }

        PhaseBladeProjectile projectile = new PhaseBladeProjectile(player.serverLevel(), player, stack);
        projectile.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, THROW_SPEED, 0.0F);
        projectile.setSpinSeed(player.getRandom().nextFloat() * 360.0F);
        if (!player.serverLevel().addFreshEntity(projectile)) {
            return;
        }
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putUUID(PROJECTILE_KEY, projectile.getUUID()));
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.TRIDENT_THROW, SoundSource.PLAYERS, 0.7F, 1.3F);
        player.awardStat(Stats.ITEM_USED.get(this));
    }

    /** The id of the thrown blade this stack is linked to, or null. */
    public static UUID activeProjectile(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.hasUUID(PROJECTILE_KEY) ? tag.getUUID(PROJECTILE_KEY) : null;
    }

    public static void clearActiveProjectile(ItemStack stack) {
        if (activeProjectile(stack) != null) {
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(PROJECTILE_KEY));
        }
    }

    /** Blade colours as 0xRRGGBB. The rainbow blade runs through the hues every 120 ticks. */
    public enum BladeColor {
        BLUE(0x3A8DFF),
        RED(0xFF3B3B),
        GREEN(0x3BFF5C),
        PURPLE(0xB04BFF),
        WHITE(0xF2F2F2),
        YELLOW(0xFFE23B),
        ORANGE(0xFF8C2A),
        PINK(0xFF6FD2),
        RAINBOW(0xFFFFFF);

        private final int rgb;

        BladeColor(int rgb) {
            this.rgb = rgb;
        }

        public int rgb(long gameTime) {
            if (this == RAINBOW) {
                return Mth.hsvToRgb(Math.floorMod(gameTime, 120L) / 120.0F, 1.0F, 1.0F) & 0xFFFFFF;
            }
            return rgb;
        }
    }
}
