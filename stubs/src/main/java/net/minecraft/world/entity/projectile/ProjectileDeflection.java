// Stand-in for Minecraft's ProjectileDeflection (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface ProjectileDeflection {
    ProjectileDeflection NONE = (projectile, entity, random) -> {
    };
    ProjectileDeflection REVERSE = (projectile, entity, random) -> {
        projectile.setDeltaMovement(projectile.getDeltaMovement().scale(-0.5));
        // Turns exactly 180 degrees; Minecraft turns by a random 170 to 190.
        projectile.setYRot(projectile.getYRot() + 180.0F);
        projectile.yRotO += 180.0F;
        projectile.hasImpulse = true;
    };

    void deflect(Projectile projectile, Entity entity, RandomSource random);
}
