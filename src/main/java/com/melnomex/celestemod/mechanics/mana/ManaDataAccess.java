/*
 * Gives the mana classes a player's ManaData; players without it are treated as having none.
 */
package com.melnomex.celestemod.mechanics.mana;

public interface ManaDataAccess {
    ManaData celestemod$getManaData();
}
