/*
 * Gives the player two crystal hearts and three mana crystals, runs /celeste attributes reset, and
 * checks that max health and max mana go back to their zero-crystal baselines; the player's
 * original values are restored afterwards.
 */
package com.melnomex.celestemod.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.mechanics.health.CrystalHeartHealth;
import com.melnomex.celestemod.mechanics.mana.CelesteMana;
import com.melnomex.celestemod.mechanics.mana.ManaCrystalMana;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** J11: /celeste attributes reset. */
class AttributesCommandTest {
    @Test
    void resetClearsUsedCrystalHeartsAndManaCrystals() {
        ServerPlayer player = TestHost.game().player;
        // The current hearts, crystals and health are saved, because the shared player carries
        // them into later tests.
        int hearts = CrystalHeartHealth.getUsed(player);
        int crystals = ManaCrystalMana.getUsed(player);
        float health = player.getHealth();
        try {
            // The counts are zeroed and applied first, so the baselines below exclude any crystals
            // from earlier tests.
            CrystalHeartHealth.setUsed(player, 0);
            CrystalHeartHealth.apply(player);
            ManaCrystalMana.setUsed(player, 0);
            ManaCrystalMana.apply(player);
            float baseHealth = player.getMaxHealth();
            float baseMana = CelesteMana.maximum(player);
            CrystalHeartHealth.setUsed(player, 2);
            CrystalHeartHealth.apply(player);
            // Mana crystals are set through the command, hearts through the API, so the reset has
            // to undo both paths.
            CommandRun.op("celeste mana crystals set Player 3");
            // Two hearts add 4.0 health, 2.0 each.
            assertEquals(baseHealth + 4.0F, player.getMaxHealth());
            // Three mana crystals add 60.0 mana, 20.0 each.
            assertEquals(baseMana + 60.0F, CelesteMana.maximum(player));

            assertEquals(List.of("Reset 1 attribute modifiers."), CommandRun.op("celeste attributes reset").lines());
            assertEquals(0, CrystalHeartHealth.getUsed(player));
            assertEquals(0, ManaCrystalMana.getUsed(player));
            assertEquals(baseHealth, player.getMaxHealth());
            assertEquals(baseMana, CelesteMana.maximum(player));
            // The reset is refused at permission level 0.
            assertFalse(CommandRun.as(0, "celeste attributes reset").failures().isEmpty());
        } finally {
            CrystalHeartHealth.setUsed(player, hearts);
            CrystalHeartHealth.apply(player);
            ManaCrystalMana.setUsed(player, crystals);
            ManaCrystalMana.apply(player);
            player.setHealth(health);
        }
    }
}
