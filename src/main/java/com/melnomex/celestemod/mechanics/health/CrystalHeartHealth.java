/*
 * Tracks how many crystal hearts a player has used and turns that count into max-health attribute
 * modifiers. The count lives on the player through CrystalHeartDataAccess; a player without it
 * reads as zero and ignores writes. useCrystal raises the count, reapplies the modifiers and then
 * heals, while apply alone resyncs the modifiers from the stored count.
 */
package com.melnomex.celestemod.mechanics.health;

import com.melnomex.celestemod.config.ServerConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public final class CrystalHeartHealth {
	public static final String SAVE_KEY = "CelesteCrystalHeartsUsed";
	/**
	 * Cap on the stored count: setUsed clamps to 0..15, so crystals add at most 30 health.
	 */
	public static final int MAX_CRYSTALS = 15;
	public static final double VANILLA_HEALTH_PER_CRYSTAL = 2.0D;

	private static final ResourceLocation STARTING_HEALTH_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(
		"celestemod",
		"starting_health_reduction"
	);
	private static final ResourceLocation MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("celestemod", "crystal_heart_max_health");

	private CrystalHeartHealth() {
	}

	public static int getUsed(Player player) {
		return player instanceof CrystalHeartDataAccess access ? access.celestemod$getCrystalHeartsUsed() : 0;
	}

	public static void setUsed(Player player, int used) {
		if (player instanceof CrystalHeartDataAccess access) {
			access.celestemod$setCrystalHeartsUsed(Mth.clamp(used, 0, MAX_CRYSTALS));
		}
	}

	public static boolean canUse(Player player) {
		return getUsed(player) < MAX_CRYSTALS;
	}

	/**
	 * At the cap this returns false, but it still reapplies the modifiers so the player's max
	 * health matches the stored count and config.
	 */
	public static boolean useCrystal(Player player) {
		if (!canUse(player)) {
			apply(player);
			return false;
		}

		setUsed(player, getUsed(player) + 1);
		apply(player);
		// Healing comes after apply, so the raised maximum already has room for the extra 2
		// health.
		player.heal((float) VANILLA_HEALTH_PER_CRYSTAL);
		return true;
	}

	public static void apply(Player player) {
		AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
		if (maxHealth == null) {
			return;
		}

		// Both modifiers are removed and rebuilt on every call. For example, config 10 with 3
		// crystals gives -10 and +6, so a base of 20 ends at 16 max health.
		int used = Mth.clamp(getUsed(player), 0, MAX_CRYSTALS);
		maxHealth.removeModifier(STARTING_HEALTH_MODIFIER_ID);
		double amount = used * VANILLA_HEALTH_PER_CRYSTAL;
		maxHealth.removeModifier(MODIFIER_ID);
		maxHealth.addOrReplacePermanentModifier(
			new AttributeModifier(
				STARTING_HEALTH_MODIFIER_ID,
				ServerConfig.INITIAL_MAX_HEALTH.get().intValue() - 20.0D,
				AttributeModifier.Operation.ADD_VALUE
			)
		);
		// With zero crystals no crystal modifier is added, and the one removed above stays gone.
		if (amount > 0.0D) {
			maxHealth.addOrReplacePermanentModifier(
				new AttributeModifier(
					MODIFIER_ID,
					amount,
					AttributeModifier.Operation.ADD_VALUE
				)
			);
		}

		// Current health is lowered when the new maximum is below it, for example after the
		// configured starting health drops.
		if (player.getHealth() > player.getMaxHealth()) {
			player.setHealth(player.getMaxHealth());
		}
	}
}
