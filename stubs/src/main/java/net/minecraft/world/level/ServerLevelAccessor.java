// Stand-in for Minecraft's ServerLevelAccessor (not served by a registry): only what celestemod uses.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
