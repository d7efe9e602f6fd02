// Stand-in for Minecraft's FastColor (not served by a registry): only what celestemod uses.
package net.minecraft.util;

public final class FastColor {
    private FastColor() {
    }

    public static final class ARGB32 {
        private ARGB32() {
        }

        public static int opaque(int color) {
            return color | 0xFF000000;
        }
    }
}
