/*
 * Computes horizontal scroll offsets for content spanning min to max on a page of pageWidth
 * pixels: content that fits is centered, wider content is clamped so each edge stops PADDING
 * pixels inside the page, and contains hit-tests a fixed screen-centered region.
 */
package com.melnomex.celestemod.client.gui;

public final class AdvancementViewport {
    private static final int PADDING = 6;

    private AdvancementViewport() {
    }

    public static double initial(int min, int max, int pageWidth) {
        // Centers fitting content, e.g. min 0, max 100, page 200 gives (200 - 0 - 100) / 2 = 50,
        // so content spans 50 to 150.
        if (max - min <= pageWidth) return (pageWidth - min - max) / 2D;
        return PADDING - min;
    }

    public static double scroll(double current, double delta, int min, int max, int pageWidth) {
        if (max - min <= pageWidth) return initial(min, max, pageWidth);
        double left = pageWidth - PADDING - max;
        double right = PADDING - min;
        return Math.max(left, Math.min(right, current + delta));
    }

    public static boolean contains(double mouseX, double mouseY, int screenWidth, int screenHeight) {
        int left = (screenWidth - 252) / 2 + 9;
        int top = (screenHeight - 140) / 2 + 18;
        return mouseX >= left && mouseX < left + 234 && mouseY >= top && mouseY < top + 113;
    }
}
