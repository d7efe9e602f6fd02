// Stand-in for Minecraft's BuiltInRegistries (not served by a registry): only what celestemod uses.
// Each registry loads the class that creates its vanilla entries (Items, Blocks, ...) on first read.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;

public final class BuiltInRegistries {
    /**
     * Nothing in this class freezes these registries, unlike Minecraft, whose bootstrap freezes
     * the built-in registries once their vanilla entries are added.
     */
    public static final WritableRegistry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(Registries.ROOT_REGISTRY_NAME));

    /**
     * Every field is typed Registry, even the DefaultedMappedRegistry ones, whereas Minecraft
     * types BLOCK, ITEM, FLUID and ENTITY_TYPE as DefaultedRegistry, so default-key methods need a
     * cast here.
     */
    public static final Registry<SoundEvent> SOUND_EVENT = add(new MappedRegistry<>(Registries.SOUND_EVENT, "net.minecraft.sounds.SoundEvents"));
    public static final Registry<Fluid> FLUID = add(new DefaultedMappedRegistry<>("empty", Registries.FLUID, "net.minecraft.world.level.material.Fluids"));
    public static final Registry<MobEffect> MOB_EFFECT = add(new MappedRegistry<>(Registries.MOB_EFFECT, "net.minecraft.world.effect.MobEffects"));
    public static final Registry<Block> BLOCK = add(new DefaultedMappedRegistry<>("air", Registries.BLOCK, "net.minecraft.world.level.block.Blocks"));
    public static final Registry<EntityType<?>> ENTITY_TYPE = add(new DefaultedMappedRegistry<>("pig", Registries.ENTITY_TYPE, "net.minecraft.world.entity.EntityType"));
    public static final Registry<Item> ITEM = add(new DefaultedMappedRegistry<>("air", Registries.ITEM, "net.minecraft.world.item.Items"));
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = add(new MappedRegistry<>(Registries.PARTICLE_TYPE, "net.minecraft.core.particles.ParticleTypes"));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE, "net.minecraft.world.level.block.entity.BlockEntityType"));
    public static final Registry<MenuType<?>> MENU = add(new MappedRegistry<>(Registries.MENU, "net.minecraft.world.inventory.MenuType"));
    public static final Registry<RecipeType<?>> RECIPE_TYPE = add(new MappedRegistry<>(Registries.RECIPE_TYPE, "net.minecraft.world.item.crafting.RecipeType"));
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = add(new MappedRegistry<>(Registries.RECIPE_SERIALIZER, "net.minecraft.world.item.crafting.RecipeSerializer"));
    public static final Registry<Attribute> ATTRIBUTE = add(new MappedRegistry<>(Registries.ATTRIBUTE, "net.minecraft.world.entity.ai.attributes.Attributes"));
    public static final Registry<LootItemConditionType> LOOT_CONDITION_TYPE = add(new MappedRegistry<>(Registries.LOOT_CONDITION_TYPE, "net.minecraft.world.level.storage.loot.predicates.LootItemConditions"));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE, "net.minecraft.core.component.DataComponents"));
    public static final Registry<Potion> POTION = add(new MappedRegistry<>(Registries.POTION, "net.minecraft.world.item.alchemy.Potions"));
    public static final Registry<GameEvent> GAME_EVENT = add(new MappedRegistry<>(Registries.GAME_EVENT, "net.minecraft.world.level.gameevent.GameEvent"));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new MappedRegistry<>(Registries.CREATIVE_MODE_TAB, "net.minecraft.world.item.CreativeModeTabs"));

    private BuiltInRegistries() {
    }

    private static <T, R extends WritableRegistry<T>> R add(R registry) {
        REGISTRY.register(ResourceKey.create(REGISTRY.key(), registry.key().location()), registry);
        return registry;
    }
}
