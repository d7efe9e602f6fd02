// Stand-in for Curios' CuriosApi (not served by a registry): only what celestemod uses.
package top.theillusivec4.curios.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES =
            Collections.synchronizedMap(new WeakHashMap<>());

    private CuriosApi() {
    }

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity livingEntity) {
        if (livingEntity == null) {
            return Optional.empty();
        }
        // Each entity gets one inventory, kept in a weak map and starting empty, whereas Curios
        // reads slots from data attached to the entity.
        return Optional.of(INVENTORIES.computeIfAbsent(livingEntity, CurioSlots::new));
    }

    private static final class CurioSlots implements ICuriosItemHandler {
        private final LivingEntity entity;
        private final Map<String, TreeMap<Integer, ItemStack>> slots = new LinkedHashMap<>();

        private CurioSlots(LivingEntity entity) {
            this.entity = entity;
        }

        @Override
        public boolean isEquipped(Item item) {
            return findFirstCurio(stack -> stack.getItem() == item).isPresent();
        }

        @Override
        public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
            for (Map.Entry<String, TreeMap<Integer, ItemStack>> slot : slots.entrySet()) {
                for (Map.Entry<Integer, ItemStack> entry : slot.getValue().entrySet()) {
                    if (filter.test(entry.getValue())) {
                        return Optional.of(new SlotResult(
                                new SlotContext(slot.getKey(), entity, entry.getKey(), false, true),
                                entry.getValue()));
                    }
                }
            }
            return Optional.empty();
        }

        @Override
        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            // Any identifier and index create a slot here; Curios ignores unknown slot types and
            // out-of-range indices.
            TreeMap<Integer, ItemStack> stacks = slots.computeIfAbsent(identifier, key -> new TreeMap<>());
            if (stack == null || stack.isEmpty()) {
                stacks.remove(index);
            } else {
                stacks.put(index, stack);
            }
        }
    }
}
