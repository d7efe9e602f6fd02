/*
 * Listens on the client event bus for incoming chat and, when the parry animation option is
 * enabled, hands the sender's client-side player entity to GeckoPlayerAnimations.playWaving.
 */
package com.melnomex.celestemod.client.animations;

import com.melnomex.celestemod.config.ClientConfig;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;

/**
 * Plays the waving animation on the sending player when a received chat message contains
 * the word "waving", matched case-insensitively.
 */
@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public final class PlayerWaving {
	private PlayerWaving() {
	}

	@SubscribeEvent
	public static void onClientChat(ClientChatReceivedEvent event) {
		if (!ClientConfig.PARRY_ANIMATIONS.get()) {
			return;
		}
		// The message is flattened to plain text, so any substring such as "Waving!" or "nowaving"
		// matches.
		String message = event.getMessage().getString();
		if (!message.toLowerCase(Locale.ROOT).contains("waving")) {
			return;
		}

		// Nothing plays for messages without a sender UUID, when no level is loaded, or when the
		// sender is not a player in the current level.
		UUID sender = event.getSender();
		if (sender == null || Minecraft.getInstance().level == null) {
			return;
		}
		Object entity = Minecraft.getInstance().level.getPlayerByUUID(sender);
		if (entity instanceof AbstractClientPlayer clientPlayer) {
			GeckoPlayerAnimations.playWaving(clientPlayer);
		}
	}
}
