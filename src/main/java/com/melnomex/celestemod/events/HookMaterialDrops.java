/*
 * Gives tagged mobs a small chance to drop one hook item when they die: onDrops asks shouldDrop,
 * which rolls against the per-type chance from chance, and appends the item to the event's drop
 * list.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.items.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

@EventBusSubscriber(modid = "celestemod")
public final class HookMaterialDrops {

    public static final TagKey<EntityType<?>> SKELETONS = TagKey.create(
            Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("celestemod", "hook_skeletons"));
    public static final TagKey<EntityType<?>> PIRANHAS = TagKey.create(
            Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("celestemod", "hook_piranhas"));

    private HookMaterialDrops() {
    }

    /**
     * The skeleton tag is checked first, so a type in both tags gets 0.04 (4%); piranhas get 0.033
     * (3.3%), and all other types get 0.
     */
    public static float chance(EntityType<?> type) {
        if (type.is(SKELETONS)) {
            return 0.04F;
        }
        if (type.is(PIRANHAS)) {
            return 0.033F;
        }
        return 0.0F;
    }

    public static boolean shouldDrop(EntityType<?> type, RandomSource random) {
        float chance = chance(type);
        // A zero chance short-circuits, so untagged mobs draw no random number.
        return chance > 0.0F && random.nextFloat() < chance;
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        LivingEntity mob = event.getEntity();
        // Client-side deaths and already cancelled drop events add nothing.
        if (mob.level().isClientSide || event.isCanceled()
                || !shouldDrop(mob.getType(), mob.getRandom())) {
            return;
        }

        // The hook is added to the event's drop list at the mob's position rather than spawned
        // into the level directly.
        event.getDrops().add(new ItemEntity(mob.level(), mob.getX(), mob.getY(), mob.getZ(),
                new ItemStack(ModItems.HOOK.get())));
    }
}
