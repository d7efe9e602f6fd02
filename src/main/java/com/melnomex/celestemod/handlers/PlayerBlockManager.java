/*
 * Once a second, grants block-proximity effects to players. For each level that has players, it
 * collects every registered mob effect that is a BlockEffect. For each player it searches nearby
 * blocks for one the effect targets and accepts, then applies the effect with that effect's
 * duration and amplifier.
 */
package com.melnomex.celestemod.handlers;

import com.melnomex.celestemod.api.effects.BlockEffect;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public class PlayerBlockManager {

	private static final int TICK_INTERVAL = 20;

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		// The handler runs only when the tick count is a multiple of 20, i.e. once per second at
		// the normal 20 ticks per second: tick 40 runs, tick 41 does not.
		if (event.getServer().getTickCount() % TICK_INTERVAL != 0) return;

		for (ServerLevel level : event.getServer().getAllLevels()) {
			List<ServerPlayer> players = level.players();
			if (players.isEmpty()) continue;

			// The effect list is rebuilt for each level on each pass from that level's registry
			// access; levels without players skip this work.
			List<Holder.Reference<MobEffect>> blockEffects = level.registryAccess().registryOrThrow(Registries.MOB_EFFECT).holders()
				.filter(h -> h.value() instanceof BlockEffect)
				.toList();

			for (Player player : players) {
				processAllBlockEffects(player, level, blockEffects);
			}
		}
	}

	private static void processAllBlockEffects(Player player, ServerLevel level, List<Holder.Reference<MobEffect>> effects) {
		BlockPos playerPos = player.blockPosition();

		for (Holder.Reference<MobEffect> holder : effects) {
			if (!(holder.value() instanceof BlockEffect blockEffect)) continue;

			// Only refresh once the remaining duration is low
			MobEffectInstance current = player.getEffect(holder);
			// A missing effect, or one with 200 ticks or fewer left, is looked up again. Because
			// passes come every 20 ticks, an effect that stays in range is refreshed once it falls
			// to about 10 seconds left.
			if (current != null && current.getDuration() > 200) continue;

			int range = blockEffect.getEffectDistance();
			// The search covers `range` blocks horizontally and 3 blocks vertically around the
			// player's block, and yields the closest match.
			BlockPos.findClosestMatch(playerPos, range, 3, pos -> {
				BlockState state = level.getBlockState(pos);

				// An absent target block or tag counts as no match, so an effect that defines
				// neither never finds a block.
				boolean matchesBlock = blockEffect.getTargetBlock().map(b -> state.is(b)).orElse(false);
				boolean matchesTag = blockEffect.getTargetTag().map(t -> state.is(t)).orElse(false);

				// Besides the block or tag match, the effect's own matcher and its canApply check
				// must both pass.
				return (matchesBlock || matchesTag)
					&& blockEffect.getBlockMatcher().test(state)
					&& blockEffect.canApply(level, pos);
			}).ifPresent(pos -> {
				// Ambient and visible are both true.
				player.addEffect(new MobEffectInstance(holder, blockEffect.getEffectDuration(), blockEffect.getEffectAmplifier(), true, true));
			});
		}
	}
}
