/*
 * Getter and setter for a player's consumed crystal count, which ManaCrystalMana clamps.
 */
package com.melnomex.celestemod.mechanics.mana;

public interface ManaCrystalDataAccess {
    int celestemod$getManaCrystalsUsed();

    void celestemod$setManaCrystalsUsed(int used);
}
