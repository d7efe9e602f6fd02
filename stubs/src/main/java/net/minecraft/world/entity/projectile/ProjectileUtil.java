// Stand-in for Minecraft's ProjectileUtil (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 startVec, Vec3 endVec, AABB boundingBox,
            Predicate<Entity> filter, double distance) {
        double best = distance;
        Entity hitEntity = null;
        Vec3 hitLocation = null;
        for (Entity candidate : shooter.level().getEntities(shooter, boundingBox, filter)) {
            // Candidate boxes are used as they are, unlike Minecraft, which grows each by that
            // entity's pick radius.
            AABB box = candidate.getBoundingBox();
            if (box.contains(startVec)) {
                if (best >= 0.0) {
                    hitEntity = candidate;
                    hitLocation = startVec;
                    best = 0.0;
                }
                continue;
            }
            Optional<Vec3> clip = box.clip(startVec, endVec);
            if (clip.isPresent()) {
                double d = startVec.distanceToSqr(clip.get());
                if (d < best || best == 0.0 && hitEntity == null) {
                    hitEntity = candidate;
                    hitLocation = clip.get();
                    best = d;
                }
            }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitLocation);
    }
}
