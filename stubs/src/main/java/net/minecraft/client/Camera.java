// Stand-in for Minecraft's Camera (not served by a registry): only what celestemod uses.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private final Quaternionf rotation = new Quaternionf();
    private float xRot;
    private float yRot;
    private Entity entity;

    /**
     * Ignores area, thirdPerson and inverseView: the camera always sits at the entity's eye,
     * whereas the game pulls it back in third-person views.
     */
    public void setup(BlockGetter area, Entity focusedEntity, boolean thirdPerson, boolean inverseView, float partialTick) {
        this.entity = focusedEntity;
        setRotation(focusedEntity.getViewYRot(partialTick), focusedEntity.getViewXRot(partialTick));
        this.position = focusedEntity.getEyePosition(partialTick);
    }

    protected void setRotation(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180.0F), -xRot * ((float) Math.PI / 180.0F), 0.0F);
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public Entity getEntity() {
        return entity;
    }
}
