package com.melnomex.celestemod.mechanics.visual;

/**
 * Implemented by entities that can carry a stellar trail.
 */

public interface StellarTrailSource {
    boolean celestemod$hasStellarTrail();

    /**
     * Sets the value later returned by celestemod$hasStellarTrail().
     */
    void celestemod$setStellarTrail(boolean active);
}
