// Stand-in for Jade's EntityAccessor (not served by a registry): only what celestemod uses.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

public interface EntityAccessor {
    Entity getEntity();
}
