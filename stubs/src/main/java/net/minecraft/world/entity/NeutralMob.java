// Stand-in for Minecraft's NeutralMob (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

import java.util.UUID;

public interface NeutralMob {
    int getRemainingPersistentAngerTime();

    void setRemainingPersistentAngerTime(int time);

    UUID getPersistentAngerTarget();

    void setPersistentAngerTarget(UUID target);

    default boolean isAngry() {
        return getRemainingPersistentAngerTime() > 0;
    }
}
