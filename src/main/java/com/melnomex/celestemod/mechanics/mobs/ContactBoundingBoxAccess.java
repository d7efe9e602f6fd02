package com.melnomex.celestemod.mechanics.mobs;

import net.minecraft.world.phys.AABB;

/** Access to an entity's contact body box. */
public interface ContactBoundingBoxAccess {
    /**
     * Implementors return the box used for body contact, which can differ from the entity's
     * regular bounding box.
     */
    AABB celeste$getContactBodyBox();
}
