// Stand-in for NeoForge's RegisterSpawnPlacementsEvent (not served by a registry): keeps each registered placement.
package net.neoforged.neoforge.event.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    private final List<Placement<?>> placements = new ArrayList<>();

    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacementType placementType,
            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        // Only appends to a list; NeoForge merges each call into one placement per entity type
        // according to the operation.
        placements.add(new Placement<>(entityType, placementType, heightmap, predicate, operation));
    }

    public List<Placement<?>> getPlacements() {
        return Collections.unmodifiableList(placements);
    }

    public record Placement<T extends Entity>(EntityType<T> entityType, SpawnPlacementType placementType,
            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
    }

    public enum Operation {
        OR,
        AND,
        REPLACE
    }
}
