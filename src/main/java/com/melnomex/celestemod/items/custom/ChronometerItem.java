/*
 * Summons a single temporal fragment that belongs to the player, or sends it away when the player
 * sneaks. On the server, use() sends a sneaking player down the dismiss branch. Otherwise it
 * checks the cooldown and mana, replaces any fragment the player already owns with a new one, and
 * only then spends mana and starts the cooldown. Mana cost, cooldown length and the fragment's two
 * damage values are each worked out from the fixed STATS, adjusted by the stack's modifier
 * bonuses.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.api.CelesteApi;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.summon.TemporalFragmentEntity;
import com.melnomex.celestemod.mechanics.armor.MagicArmorBonuses;
import com.melnomex.celestemod.mechanics.modifiers.ModifierBonuses;
import com.melnomex.celestemod.mechanics.modifiers.ModifierData;
import com.melnomex.celestemod.mechanics.tooltip.TooltipStatIcons;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ChronometerItem extends Item {
    /**
     * Base values in record order: damage 12, knockback 0, mana cost 60, use time 36 ticks, summon
     * tag damage 3.5.
     */
    private static final Stats STATS = new Stats(12.0F, 0.0D, 60, 36, 3.5D);

    public ChronometerItem(Properties properties) {
        super(properties);
    }

    public Stats stats() {
        return STATS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client reports success at once and does nothing more, so spawning, mana and cooldown
        // are handled only on the server.
        if (level.isClientSide) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.fail(stack);
        }

        // The sneak branch comes before the cooldown and mana checks, so a fragment can be
        // dismissed while the item is cooling down and at no mana cost.
        if (serverPlayer.isShiftKeyDown()) {
            // If dismissOwned returns false, the use fails and the effect, message and sound are
            // skipped.
            if (!TemporalFragmentEntity.dismissOwned(serverPlayer)) {
                return InteractionResultHolder.fail(stack);
            }
            serverPlayer.removeEffect(CelesteEffects.TIME_FRAGMENT);
            serverPlayer.displayClientMessage(Component.translatable("message.celestemod.chronometer.dismissed").withStyle(ChatFormatting.AQUA), true);
            level.playSound(null, serverPlayer.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.55F, 0.75F);
            return InteractionResultHolder.sidedSuccess(stack, false);
        }

        if (serverPlayer.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }

        int manaCost = getManaCost(serverPlayer, stack);
        // canSpend is checked before anything spawns, so a player short on mana keeps their
        // current fragment. Creative players still pass through this check.
        if (!CelesteApi.mana().canSpend(serverPlayer, manaCost)) {
            serverPlayer.displayClientMessage(Component.translatable("message.celestemod.common.no_mana").withStyle(ChatFormatting.RED), true);
            level.playSound(null, serverPlayer.blockPosition(), SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.PLAYERS, 0.55F, 0.7F);
            return InteractionResultHolder.fail(stack);
        }

        ServerLevel serverLevel = serverPlayer.serverLevel();
        // Any fragment the player already owns is dismissed first, which keeps it to one fragment
        // per player.
        TemporalFragmentEntity.dismissOwned(serverPlayer);
        TemporalFragmentEntity fragment = new TemporalFragmentEntity(serverLevel, serverPlayer, getSummonDamage(stack), getSummonTagDamage(stack));
        // The fragment spawns 0.65 blocks ahead of the eyes along the look direction, then 0.1
        // blocks higher.
        Vec3 spawnPosition = serverPlayer.getEyePosition().add(serverPlayer.getLookAngle().scale(0.65D)).add(0.0D, 0.1D, 0.0D);
        fragment.setPos(spawnPosition);
        if (!serverLevel.addFreshEntity(fragment)) {
            return InteractionResultHolder.fail(stack);
        }

        // Mana is spent only after the entity was added. If spending then fails, the new fragment
        // is discarded, so a summon is never left unpaid.
        if (!serverPlayer.isCreative() && !CelesteApi.mana().spend(serverPlayer, manaCost)) {
            fragment.discard();
            return InteractionResultHolder.fail(stack);
        }

        // The cooldown starts only after a successful summon, so any failed attempt can be retried
        // at once.
        serverPlayer.getCooldowns().addCooldown(this, getUseCooldownTicks(stack));
        serverPlayer.awardStat(net.minecraft.stats.Stats.ITEM_USED.get(this));
        serverPlayer.swing(hand, true);
        serverLevel.playSound(null, spawnPosition.x, spawnPosition.y, spawnPosition.z, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.9F, 1.15F);
        return InteractionResultHolder.sidedSuccess(stack, false);
    }

    public List<Component> descriptionLines() {
        return List.of(
            Component.translatable("tooltip.celestemod.chronometer.description").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC),
            Component.translatable("tooltip.celestemod.chronometer.summon.prefix").withStyle(ChatFormatting.DARK_GRAY)
                .append(TooltipStatIcons.component("mouse_right", ChatFormatting.YELLOW).append(Component.literal(" [").withStyle(ChatFormatting.YELLOW)).append(Component.translatable("tooltip.celestemod.chronometer.right_click")).append(Component.literal("]")))
                .append(Component.translatable("tooltip.celestemod.chronometer.summon.suffix").withStyle(ChatFormatting.DARK_GRAY))
        );
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.addAll(descriptionLines());
    }

    /**
     * Cost = 60 × (1 + modifier mana cost) × 0.98 under Clairvoyance, then reduced by armor and
     * kept at 1 or more. For example, a −0.1 modifier with Clairvoyance gives 60 × 0.9 × 0.98 =
     * 52.92 before the armor step. A null player skips Clairvoyance and uses reducedCost with a
     * reduction of 0.
     */
    public int manaCost(Player player, ItemStack stack) {
        double clairvoyance = player != null && player.hasEffect(CelesteEffects.CLAIRVOYANCE) ? 0.98D : 1.0D;
        double multiplier = (1.0D + ModifierData.getBonuses(stack).manaCost()) * clairvoyance;
        return Math.max(1, player == null
            ? MagicArmorBonuses.reducedCost(STATS.manaCost() * multiplier, 0.0D)
            : MagicArmorBonuses.manaCost(player, STATS.manaCost() * multiplier));
    }

    /**
     * The stack must hold a ChronometerItem, because the cast throws ClassCastException for any
     * other item. In use() it is the item in hand that triggered the call.
     */
    private static int getManaCost(ServerPlayer player, ItemStack stack) {
        return ((ChronometerItem) stack.getItem()).manaCost(player, stack);
    }

    public static int getUseCooldownTicks(ItemStack stack) {
        ModifierBonuses bonuses = ModifierData.getBonuses(stack);
        // The speed multiplier is kept at 0.05 or more. A +0.2 attack speed bonus gives ceil(36 /
        // 1.2) = 30 ticks, while a bonus of −1 or lower gives 36 / 0.05 = 720 ticks.
        double multiplier = Math.max(0.05D, 1.0D + bonuses.attackSpeed());
        return Math.max(1, (int) Math.ceil(STATS.useTime() / multiplier));
    }

    public static float getSummonDamage(ItemStack stack) {
        // Base damage 12 plus the modifier's attack damage, floored at 0. For example, a −15 bonus
        // gives 0, not −3.
        return (float) Math.max(0.0D, STATS.damage() + ModifierData.getBonuses(stack).attackDamage());
    }

    private static double getSummonTagDamage(ItemStack stack) {
        // Base 3.5 plus the modifier's summon tag damage, floored at 0.
        return Math.max(0.0D, STATS.summonTagDamage() + ModifierData.getBonuses(stack).summonTagDamage());
    }

    public record Stats(float damage, double knockback, int manaCost, int useTime, double summonTagDamage) {
    }
}
