package com.melnomex.celestemod.client.particle;

/**
 * Frame-wide vertex budget for custom particle geometry. Dots are reserved four
 * vertices at a time.
 */
public final class VisualVertexBudget {
    public static final int FULL_VERTICES = 49_152;

    /**
     * Shared static state with no synchronization, reset each frame by beginFrame.
     */
    private static int remaining = FULL_VERTICES;

    private VisualVertexBudget() {
    }

    /** Resets the budget for a new frame. */
    public static void beginFrame(int maximumVertices) {
        remaining = Math.max(0, maximumVertices);
    }

    public static int reserveDots(int requestedDots) {
        // Grants whole dots only, up to what is left, so it can return fewer than requested, even
        // zero. With 10 vertices left, a request for 5 gets 2 and leaves 2.
        int dots = Math.min(Math.max(0, requestedDots), remaining / 4);
        remaining -= dots * 4;
        return dots;
    }

    public static int remainingVertices() {
        return remaining;
    }
}
