/*
 * Registers the Hellforge block entity type in a deferred register under the "celestemod"
 * namespace. The type is built from the HellforgeBlockEntity constructor and is valid only on the
 * ModBlocks.HELLFORGE block.
 */
package com.melnomex.celestemod.blocks.entity;

import com.melnomex.celestemod.blocks.ModBlocks;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "celestemod");

    /**
     * The null third argument passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HellforgeBlockEntity>> HELLFORGE =
            BLOCK_ENTITIES.register("hellforge", () -> new BlockEntityType<>(
                    HellforgeBlockEntity::new,
                    Set.of(ModBlocks.HELLFORGE.get()),
                    null
            ));
}
