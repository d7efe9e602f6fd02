// Stand-in for Minecraft's Item (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    protected static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    protected static final ResourceLocation BASE_ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");

    final Map<DataComponentType<?>, Object> components;
    final int maxDamage;
    final Rarity rarity;
    final boolean fireResistant;
    final FoodProperties food;
    private final Item craftingRemainingItem;

    public Item(Item.Properties properties) {
        this.components = new LinkedHashMap<>(properties.components);
        this.components.putIfAbsent(DataComponents.MAX_STACK_SIZE, properties.maxDamage > 0 ? 1 : 64);
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
        this.fireResistant = properties.fireResistant;
        this.food = properties.food;
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    public DataComponentMap components() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        for (Map.Entry<DataComponentType<?>, Object> entry : this.components.entrySet()) {
            setUnchecked(builder, entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void setUnchecked(DataComponentMap.Builder builder, DataComponentType<T> type, Object value) {
        builder.set(type, (T) value);
    }

    public void modifyDefaultComponentsFrom(net.minecraft.core.component.DataComponentPatch patch) {
        for (Map.Entry<DataComponentType<?>, java.util.Optional<?>> entry : patch.entrySet()) {
            if (entry.getValue().isPresent()) {
                this.components.put(entry.getKey(), entry.getValue().get());
            } else {
                this.components.remove(entry.getKey());
            }
        }
    }

    public int getDefaultMaxStackSize() {
        Object size = this.components.get(DataComponents.MAX_STACK_SIZE);
        return size instanceof Integer i ? i : 1;
    }

    public int getMaxStackSize(ItemStack stack) {
        return stack.getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    /**
     * Always true; Minecraft's item is enabled only when its required feature flags are in the
     * given set.
     */
    public boolean isEnabled(FeatureFlagSet enabledFeatures) {
        return true;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (this.food == null) {
            return InteractionResultHolder.pass(stack);
        }
        if (this.food.canAlwaysEat() || player.getFoodData().needsFood() || player.hasInfiniteMaterials()) {
            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }
        return InteractionResultHolder.fail(stack);
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /**
     * Only feeds the player and shrinks the stack; Minecraft's eating also applies the food's
     * effects, plays sounds and returns the item the food converts to.
     */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) {
        if (this.food != null) {
            if (livingEntity instanceof Player player) {
                player.getFoodData().eat(this.food);
                if (!player.hasInfiniteMaterials()) {
                    stack.shrink(1);
                }
            } else {
                stack.shrink(1);
            }
        }
        return stack;
    }

    public void releaseUsing(ItemStack stack, Level level, LivingEntity livingEntity, int timeCharged) {
    }

    public void onUseTick(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return this.food != null ? this.food.eatDurationTicks() : 0;
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return this.food != null ? UseAnim.EAT : UseAnim.NONE;
    }

    public FoodProperties getFoodProperties(ItemStack stack, LivingEntity entity) {
        return this.food;
    }

    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
    }

    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.empty();
    }

    public boolean isFoil(ItemStack stack) {
        return stack.isEnchanted();
    }

    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        return false;
    }

    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        Object modifiers = this.components.get(DataComponents.ATTRIBUTE_MODIFIERS);
        return modifiers instanceof ItemAttributeModifiers m ? m : ItemAttributeModifiers.EMPTY;
    }

    public ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, ArmorMaterial.Layer layer, boolean innerModel) {
        return null;
    }

    public Item getCraftingRemainingItem() {
        return this.craftingRemainingItem;
    }

    public boolean hasCraftingRemainingItem() {
        return this.craftingRemainingItem != null;
    }

    public boolean isFireResistant() {
        return this.fireResistant;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public String getDescriptionId(ItemStack stack) {
        return this.getDescriptionId();
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(this.getDescriptionId(stack));
    }

    protected static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluidMode) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1.0F).scale(player.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE)));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluidMode, player));
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.getPath();
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;
        Item craftingRemainingItem;
        FoodProperties food;

        /**
         * Food, rarity and fire resistance are plain fields here, while Minecraft stores each as
         * an item component that stacks can read.
         */
        public Properties food(FoodProperties food) {
            this.food = food;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            return this.component(DataComponents.MAX_STACK_SIZE, maxStackSize);
        }

        /**
         * Sets only the stack size to one; Minecraft's durability also adds the max damage
         * component and a damage component of zero.
         */
        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            return this.component(DataComponents.MAX_STACK_SIZE, 1);
        }

        public Properties craftRemainder(Item craftingRemainingItem) {
            this.craftingRemainingItem = craftingRemainingItem;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties fireResistant() {
            this.fireResistant = true;
            return this;
        }

        public Properties attributes(ItemAttributeModifiers attributes) {
            return this.component(DataComponents.ATTRIBUTE_MODIFIERS, attributes);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            if (value == null) {
                this.components.remove(type);
            } else {
                this.components.put(type, value);
            }
            return this;
        }
    }

    public interface TooltipContext {
        Item.TooltipContext EMPTY = new Item.TooltipContext() {
        };

        default HolderLookup.Provider registries() {
            return null;
        }

        default float tickRate() {
            return 20.0F;
        }

        default Level level() {
            return null;
        }

        static Item.TooltipContext of(Level level) {
            // The returned context keeps the default tick rate of 20; Minecraft's version reports
            // the level's current tick rate.
            return level == null ? EMPTY : new Item.TooltipContext() {
                @Override
                public HolderLookup.Provider registries() {
                    return level.registryAccess();
                }

                @Override
                public Level level() {
                    return level;
                }
            };
        }
    }
}
