// Stand-in for NeoForge's ModifyDefaultComponentsEvent (not served by a registry): keeps each requested modification for the host to apply.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class ModifyDefaultComponentsEvent extends Event implements IModBusEvent {
    private final List<Modification> modifications = new ArrayList<>();

    public void modifyMatching(Predicate<? super Item> predicate, Consumer<DataComponentPatch.Builder> patch) {
        // Only records the request; NeoForge applies the patch to each matching registered item
        // immediately.
        modifications.add(new Modification(predicate, patch));
    }

    public List<Modification> getModifications() {
        return Collections.unmodifiableList(modifications);
    }

    public record Modification(Predicate<? super Item> predicate, Consumer<DataComponentPatch.Builder> patch) {
    }
}
