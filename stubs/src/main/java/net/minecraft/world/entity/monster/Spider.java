// Stand-in for Minecraft's Spider (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Spider extends Monster {
    public Spider(EntityType<? extends Spider> entityType, Level level) {
        super(entityType, level);
    }
}
