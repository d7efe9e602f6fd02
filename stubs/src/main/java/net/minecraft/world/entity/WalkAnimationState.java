// Stand-in for Minecraft's WalkAnimationState (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;
    private float position;

    public float speed(float partialTick) {
        return speed;
    }

    public float position(float partialTick) {
        return position;
    }

    public boolean isMoving() {
        return speed > 1.0E-5F;
    }
}
