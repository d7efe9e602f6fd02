/*
 * Turns a RedRyderItem gun into a hold-to-fire weapon with a chance to save ammo. Use starts a
 * long held use when any bullet is found. On each server use tick, the gun fires whenever its
 * cooldown has expired, and stops with a message once bullets run out. The ammo roll hooks into
 * the parent's shouldConsumeAmmo, and the save chance also heads the description lines.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventory;
import com.melnomex.celestemod.mechanics.tooltip.EffectStatTooltip;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class AutomaticFirearmItem extends RedRyderItem {
    private final double ammoSaveChance;

    public AutomaticFirearmItem(GunStats baseStats, String descriptionTranslationKey,
                                double ammoSaveChance, Properties properties) {
        super(baseStats, descriptionTranslationKey, properties);
        // Clamped into [0, 1]: for example, 1.4 becomes 1.0 (every shot saved) and -0.2 becomes
        // 0.0 (every shot consumed).
        this.ammoSaveChance = Math.max(0.0, Math.min(1.0, ammoSaveChance));
    }

    public AutomaticFirearmItem(GunStats baseStats, List<String> descriptionTranslationKeys,
                                double ammoSaveChance, Properties properties) {
        super(baseStats, descriptionTranslationKeys, properties);
        this.ammoSaveChance = Math.max(0.0, Math.min(1.0, ammoSaveChance));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack weapon = player.getItemInHand(hand);
        // Without bullets, the parent's use handles the click instead of starting a held use.
        if (!hasAmmo(player)) return super.use(level, player, hand);
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(weapon);
    }

    @Override
    public void onUseTick(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        if (!(livingEntity instanceof ServerPlayer player) || level.isClientSide) return;
        if (!hasAmmo(player)) {
            player.displayClientMessage(Component.translatable("message.celestemod.gun.no_ammo"), true);
            player.stopUsingItem();
            return;
        }
        // Ticks that fall while the item is on cooldown do nothing, so the fire rate is set by the
        // cooldown, not the tick rate.
        if (!player.getCooldowns().isOnCooldown(this)) {
            fire(level, player, player.getUsedItemHand());
        }
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // 72,000 ticks is an hour at 20 ticks per second, so the use effectively lasts until
        // released or stopped by stopUsingItem.
        return 72_000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    protected boolean shouldConsumeAmmo(ServerPlayer player, ItemStack weapon, ItemStack ammo, ShotProfile shotProfile) {
        // Ammo is consumed when the roll is at or above the chance. With 0.25, rolls in [0, 0.25)
        // save the bullet, about one shot in four; a chance of 0 always consumes and 1 never does,
        // since nextDouble stays below 1.
        return player.getRandom().nextDouble() >= ammoSaveChance;
    }

    @Override
    public List<Component> descriptionLines() {
        List<Component> lines = new ArrayList<>();
        if (ammoSaveChance > 0.0) {
            // Rounded to a whole percent (0.333 shows 33), and left out entirely when the chance
            // is zero.
            lines.add(EffectStatTooltip.percent(
                    "ammo_saving_chance",
                    Math.round(ammoSaveChance * 100.0)));
        }
        lines.addAll(super.descriptionLines());
        // The combined list is returned as an immutable copy.
        return List.copyOf(lines);
    }

    private static boolean hasAmmo(Player player) {
        // Any BulletItem counts; only whether one exists matters here, not which bullet will be
        // fired.
        return CelesteSpecialInventory.findAmmo(player, stack -> stack.getItem() instanceof BulletItem).isPresent();
    }
}
