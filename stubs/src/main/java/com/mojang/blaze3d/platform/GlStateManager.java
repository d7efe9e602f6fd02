// Stand-in for Minecraft's (Blaze3D) GlStateManager (not served by a registry): only what celestemod uses.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum DestFactor {
        ONE(1);

        public final int value;

        DestFactor(int value) {
            this.value = value;
        }
    }

    public enum SourceFactor {
        SRC_ALPHA(770);

        public final int value;

        SourceFactor(int value) {
            this.value = value;
        }
    }
}
