/*
 * Exposes a readable and writable integer arrow-visual kind on implementers.
 */
package com.melnomex.celestemod.mechanics.visual;

public interface ArrowVisualSource {
    int celestemod$getArrowVisual();

    void celestemod$setArrowVisual(int visual);
}
