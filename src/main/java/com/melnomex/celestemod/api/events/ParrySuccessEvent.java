/*
 * Records a successful parry as an immutable NeoForge bus event holding the parrying player, the
 * attacking entity, the impact point and two flags. The player and impact position must be
 * non-null; the source is the only field allowed to be null.
 */
package com.melnomex.celestemod.api.events;

import java.util.Objects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;

/** Fired after a successful parry. The source entity may be null. */

public final class ParrySuccessEvent extends Event {
    private final ServerPlayer player;
    private final Entity source;
    private final Vec3 impactPosition;
    private final boolean perfect;
    private final boolean fallParry;

    public ParrySuccessEvent(ServerPlayer player, Entity source, Vec3 impactPosition, boolean perfect, boolean fallParry) {
        this.player = Objects.requireNonNull(player, "player");
        // Stored without a null check, so listeners must handle a null from getSource().
        this.source = source;
        this.impactPosition = Objects.requireNonNull(impactPosition, "impactPosition");
        // The two flags are independent; nothing here stops perfect and fallParry from both being
        // true.
        this.perfect = perfect;
        this.fallParry = fallParry;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public Entity getSource() {
        return source;
    }

    public Vec3 getImpactPosition() {
        return impactPosition;
    }

    public boolean isPerfect() {
        return perfect;
    }

    public boolean isFallParry() {
        return fallParry;
    }
}
