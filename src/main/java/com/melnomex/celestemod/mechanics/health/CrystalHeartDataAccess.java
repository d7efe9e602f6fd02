/*
 * Getter and setter for a used-crystal count, reached through a Player cast.
 */
package com.melnomex.celestemod.mechanics.health;

public interface CrystalHeartDataAccess {
	int celestemod$getCrystalHeartsUsed();

	void celestemod$setCrystalHeartsUsed(int value);
}
