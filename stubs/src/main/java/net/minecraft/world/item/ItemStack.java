// Stand-in for Minecraft's ItemStack (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private static final java.text.DecimalFormat ATTRIBUTE_AMOUNT = new java.text.DecimalFormat("#.##", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.ROOT));

    /**
     * Only id and count are read and written; Minecraft's codec also carries the components patch
     * and limits count to 1..99, so components set on a stack are lost through this codec.
     */
    public static final Codec<ItemStack> STRICT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.xmap(id -> BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)),
                    item -> BuiltInRegistries.ITEM.getKey(item).toString()).fieldOf("id").forGetter(ItemStack::getItem),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount)
    ).apply(instance, ItemStack::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
            (buffer, stack) -> {
                if (stack.isEmpty()) {
                    buffer.writeVarInt(0);
                } else {
                    buffer.writeVarInt(stack.getCount());
                    // Minecraft writes the item as a registry id followed by the components patch;
                    // this stub sends the NBT from saveTag instead, so only the few components
                    // saveTag keeps reach the other side.
                    buffer.writeNbt(stack.saveTag(new CompoundTag()));
                }
            },
            buffer -> {
                int count = buffer.readVarInt();
                if (count <= 0) {
                    return EMPTY;
                }
                Tag tag = buffer.readNbt();
                return tag instanceof CompoundTag compound ? parseTag(compound) : EMPTY;
            });

    private static final Optional<Object> REMOVED = Optional.empty();

    private final Item item;
    private int count;
    private int popTime;
    private final Map<DataComponentType<?>, Optional<Object>> patch = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) {
            return false;
        }
        if (a.isEmpty() && b.isEmpty()) {
            return true;
        }
        return a.patch.equals(b.patch);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) {
            return true;
        }
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public boolean isEmpty() {
        return this == EMPTY || this.item == null || this.item == Items.AIR || this.count <= 0;
    }

    public Item getItem() {
        return this.isEmpty() ? Items.AIR : this.item;
    }

    public int getCount() {
        return this.isEmpty() ? 0 : this.count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        this.setCount(this.count + amount);
    }

    public void shrink(int amount) {
        this.grow(-amount);
    }

    public void limitSize(int maxSize) {
        if (!this.isEmpty() && this.count > maxSize) {
            this.setCount(maxSize);
        }
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, this.getCount());
        ItemStack result = this.copyWithCount(taken);
        this.shrink(taken);
        return result;
    }

    public ItemStack copy() {
        if (this.isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(this.item, this.count);
        copy.patch.putAll(this.patch);
        copy.popTime = this.popTime;
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (this.isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = this.copy();
        copy.setCount(count);
        return copy;
    }

    public ItemStack copyAndClear() {
        if (this.isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = this.copy();
        this.setCount(0);
        return copy;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return this.getItem().use(level, player, hand);
    }

    public InteractionResult useOn(UseOnContext context) {
        // Minecraft also awards the item-used stat to the player when the result counts as a use;
        // this stub just returns the item's result.
        return this.getItem().useOn(context);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity livingEntity) {
        return this.getItem().finishUsingItem(this, level, livingEntity);
    }

    public void releaseUsing(Level level, LivingEntity livingEntity, int timeLeft) {
        this.getItem().releaseUsing(this, level, livingEntity, timeLeft);
    }

    public void onUseTick(Level level, LivingEntity livingEntity, int remainingUseDuration) {
        this.getItem().onUseTick(level, livingEntity, this, remainingUseDuration);
    }

    public int getUseDuration(LivingEntity entity) {
        return this.getItem().getUseDuration(this, entity);
    }

    public UseAnim getUseAnimation() {
        return this.getItem().getUseAnimation(this);
    }

    public ItemStack transmuteCopy(ItemLike item, int count) {
        if (this.isEmpty()) {
            return EMPTY;
        }
        ItemStack result = new ItemStack(item, count);
        for (Map.Entry<DataComponentType<?>, Optional<Object>> entry : this.patch.entrySet()) {
            if (entry.getValue().isPresent()) {
                setUnchecked(result, entry.getKey(), entry.getValue().get());
            } else {
                result.remove(entry.getKey());
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T> void setUnchecked(ItemStack stack, DataComponentType<T> type, Object value) {
        stack.set(type, (T) value);
    }

    public boolean is(Item item) {
        return this.getItem() == item;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.wrapAsHolder(this.getItem()).is(tag);
    }

    private Object defaultValue(DataComponentType<?> type) {
        return this.item == null ? null : this.item.components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (this.isEmpty()) {
            return null;
        }
        Optional<Object> patched = this.patch.get(type);
        if (patched != null) {
            return (T) patched.orElse(null);
        }
        return (T) this.defaultValue(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = this.get(type);
        return value != null ? value : defaultValue;
    }

    public boolean has(DataComponentType<?> type) {
        return this.get(type) != null;
    }

    public <T> T set(DataComponentType<? super T> type, T value) {
        if (value == null) {
            return this.removeUnchecked(type);
        }
        T previous = this.getUnchecked(type);
        if (this == EMPTY) {
            return previous;
        }
        if (Objects.equals(value, this.defaultValue(type))) {
            this.patch.remove(type);
        } else {
            this.patch.put(type, Optional.of(value));
        }
        return previous;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T previous = this.get(type);
        if (this == EMPTY) {
            return previous;
        }
        if (this.defaultValue(type) != null) {
            this.patch.put(type, REMOVED);
        } else {
            this.patch.remove(type);
        }
        return previous;
    }

    @SuppressWarnings("unchecked")
    private <T> T getUnchecked(DataComponentType<?> type) {
        return (T) this.get(type);
    }

    @SuppressWarnings("unchecked")
    private <T> T removeUnchecked(DataComponentType<?> type) {
        return (T) this.remove(type);
    }

    public <T> T update(DataComponentType<T> type, T defaultValue, UnaryOperator<T> updater) {
        return this.set(type, updater.apply(this.getOrDefault(type, defaultValue)));
    }

    public <T, U> T update(DataComponentType<T> type, T defaultValue, U updateContext, BiFunction<T, U, T> updater) {
        return this.set(type, updater.apply(this.getOrDefault(type, defaultValue), updateContext));
    }

    public int getMaxStackSize() {
        return this.getItem().getMaxStackSize(this);
    }

    public boolean isStackable() {
        return this.getMaxStackSize() > 1 && (!this.isDamageableItem() || !this.isDamaged());
    }

    public boolean isDamageableItem() {
        // Reads the item's own maxDamage field, so a max-damage or unbreakable component on the
        // stack changes nothing, unlike Minecraft, where an unbreakable stack is not damageable.
        return !this.isEmpty() && this.item.maxDamage > 0;
    }

    public boolean isDamaged() {
        return this.isDamageableItem() && this.getDamageValue() > 0;
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(this.getOrDefault(DataComponents.DAMAGE, 0), this.getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        this.set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, this.getMaxDamage())));
    }

    public int getMaxDamage() {
        return this.isEmpty() ? 0 : this.item.maxDamage;
    }

    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (!this.isDamageableItem() || amount <= 0 || entity.level().isClientSide) {
            return;
        }
        if (entity instanceof Player player && player.hasInfiniteMaterials()) {
            return;
        }
        // Unlike Minecraft, Unbreaking does not reduce the amount, and a break plays no sound or
        // particles and awards no stat; the stack just loses one and its damage resets, e.g. max
        // 59, damage 58, amount 1 gives 59, which is at least 59, so the count drops by one.
        int damage = this.getDamageValue() + amount;
        if (damage >= this.getMaxDamage()) {
            this.shrink(1);
            this.setDamageValue(0);
        } else {
            this.setDamageValue(damage);
        }
    }

    public Rarity getRarity() {
        Rarity rarity = this.isEmpty() ? Rarity.COMMON : this.item.rarity;
        if (!this.isEnchanted()) {
            return rarity;
        }
        return switch (rarity) {
            case COMMON, UNCOMMON -> Rarity.RARE;
            case RARE -> Rarity.EPIC;
            default -> rarity;
        };
    }

    public boolean isEnchanted() {
        ItemEnchantments enchantments = this.get(DataComponents.ENCHANTMENTS);
        return enchantments != null && !enchantments.isEmpty();
    }

    public ItemAttributeModifiers getAttributeModifiers() {
        ItemAttributeModifiers modifiers = this.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        if (modifiers.modifiers().isEmpty()) {
            modifiers = this.getItem().getDefaultAttributeModifiers(this);
        }
        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(this, modifiers);
        NeoForge.EVENT_BUS.post(event);
        return event.build();
    }

    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        this.getAttributeModifiers().forEach(slot, action);
    }

    public Component getHoverName() {
        Component customName = this.get(DataComponents.CUSTOM_NAME);
        return customName != null ? customName : this.getItem().getName(this);
    }

    /** The tooltip a screen shows: the name, the item's own lines, the attribute lines, then ItemTooltipEvent. */
    public java.util.List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        java.util.List<Component> lines = new java.util.ArrayList<>();
        // The name goes in as is: Minecraft colours it by rarity, italicises custom names, adds
        // enchantment lines and, with advanced tooltips, the item id and durability; this stub
        // does none of that.
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        // The attribute lines: for each slot group that has modifiers, a blank line, the group's header and one line per modifier.
        ItemAttributeModifiers attributes = getAttributeModifiers();
        for (EquipmentSlotGroup group : EquipmentSlotGroup.values()) {
            java.util.List<ItemAttributeModifiers.Entry> entries = attributes.modifiers().stream().filter(entry -> entry.slot() == group).toList();
            if (!entries.isEmpty()) {
                lines.add(Component.empty());
                lines.add(Component.translatable("item.modifiers." + group.getSerializedName()).withStyle(ChatFormatting.GRAY));
            }
            for (ItemAttributeModifiers.Entry entry : entries) {
                AttributeModifier modifier = entry.modifier();
                // Minecraft shows base attack damage and speed modifiers added to the player's
                // base value as dark green equals lines; here every modifier is a plain plus or
                // take line.
                double amount = modifier.operation() == AttributeModifier.Operation.ADD_VALUE ? modifier.amount() : modifier.amount() * 100.0;
                lines.add(Component.translatable("attribute.modifier." + (amount < 0.0 ? "take." : "plus.") + modifier.operation().id(),
                        ATTRIBUTE_AMOUNT.format(Math.abs(amount)), Component.translatable(entry.attribute().value().getDescriptionId()))
                        .withStyle(amount < 0.0 ? ChatFormatting.RED : ChatFormatting.BLUE));
            }
        }
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    public String getDescriptionId() {
        return this.getItem().getDescriptionId(this);
    }

    public Optional<TooltipComponent> getTooltipImage() {
        return this.getItem().getTooltipImage(this);
    }

    public ItemStack getCraftingRemainingItem() {
        Item remainder = this.getItem().getCraftingRemainingItem();
        return remainder == null ? EMPTY : new ItemStack(remainder);
    }

    public boolean isItemEnabled(FeatureFlagSet enabledFeatures) {
        return this.isEmpty() || this.getItem().isEnabled(enabledFeatures);
    }

    public int getBurnTime(RecipeType<?> recipeType) {
        Item item = this.getItem();
        // Only coal and lava bucket burn here, at fixed times and whatever the recipe type; in
        // Minecraft many more items are fuel and an item or data map can set the time.
        return item == Items.COAL ? 1600 : item == Items.LAVA_BUCKET ? 20000 : 0;
    }

    public int getPopTime() {
        return this.popTime;
    }

    public void setPopTime(int popTime) {
        this.popTime = popTime;
    }

    public Tag save(HolderLookup.Provider registries) {
        // On an empty stack this gives an empty compound, where Minecraft's save throws because an
        // empty stack can't be encoded.
        return this.saveTag(new CompoundTag());
    }

    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        return this.saveTag(prefix instanceof CompoundTag compound ? compound : new CompoundTag());
    }

    public Tag saveOptional(HolderLookup.Provider registries) {
        return this.isEmpty() ? new CompoundTag() : this.saveTag(new CompoundTag());
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        ItemStack stack = tag instanceof CompoundTag compound ? parseTag(compound) : EMPTY;
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parseTag(tag);
    }

    private CompoundTag saveTag(CompoundTag tag) {
        if (this.isEmpty()) {
            return tag;
        }
        tag.putString("id", BuiltInRegistries.ITEM.getKey(this.item).toString());
        tag.putInt("count", this.count);
        // Only custom data, entity data, damage, max stack size and a potion's id and custom
        // colour are written; Minecraft writes the whole patch, removed components included, so
        // any other component and custom potion effects are lost on save and parse.
        CompoundTag components = new CompoundTag();
        CustomData customData = this.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            components.put("minecraft:custom_data", customData.copyTag());
        }
        CustomData entityData = this.get(DataComponents.ENTITY_DATA);
        if (entityData != null) {
            components.put("minecraft:entity_data", entityData.copyTag());
        }
        if (this.patch.containsKey(DataComponents.DAMAGE)) {
            components.putInt("minecraft:damage", this.getDamageValue());
        }
        if (this.patch.containsKey(DataComponents.MAX_STACK_SIZE)) {
            components.putInt("minecraft:max_stack_size", this.getMaxStackSize());
        }
        PotionContents potion = this.patch.containsKey(DataComponents.POTION_CONTENTS) ? this.get(DataComponents.POTION_CONTENTS) : null;
        if (potion != null) {
            CompoundTag potionTag = new CompoundTag();
            potion.potion().ifPresent(holder -> potionTag.putString("potion", BuiltInRegistries.POTION.getKey(holder.value()).toString()));
            potion.customColor().ifPresent(color -> potionTag.putInt("custom_color", color));
            components.put("minecraft:potion_contents", potionTag);
        }
        if (!components.isEmpty()) {
            tag.put("components", components);
        }
        return tag;
    }

    private static ItemStack parseTag(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            return EMPTY;
        }
        int count = tag.contains("count") ? tag.getInt("count") : 1;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), count);
        CompoundTag components = tag.getCompound("components");
        if (components.contains("minecraft:custom_data")) {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(components.getCompound("minecraft:custom_data")));
        }
        if (components.contains("minecraft:entity_data")) {
            stack.set(DataComponents.ENTITY_DATA, CustomData.of(components.getCompound("minecraft:entity_data")));
        }
        if (components.contains("minecraft:damage")) {
            stack.set(DataComponents.DAMAGE, components.getInt("minecraft:damage"));
        }
        if (components.contains("minecraft:max_stack_size")) {
            stack.set(DataComponents.MAX_STACK_SIZE, components.getInt("minecraft:max_stack_size"));
        }
        if (components.contains("minecraft:potion_contents")) {
            CompoundTag potionTag = components.getCompound("minecraft:potion_contents");
            ResourceLocation potionId = ResourceLocation.tryParse(potionTag.getString("potion"));
            Optional<Holder<Potion>> potion = potionId != null && BuiltInRegistries.POTION.containsKey(potionId)
                    ? Optional.of(BuiltInRegistries.POTION.wrapAsHolder(BuiltInRegistries.POTION.get(potionId)))
                    : Optional.empty();
            Optional<Integer> color = potionTag.contains("custom_color") ? Optional.of(potionTag.getInt("custom_color")) : Optional.empty();
            stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion, color, java.util.List.of()));
        }
        return stack.isEmpty() ? EMPTY : stack;
    }

    @Override
    public String toString() {
        return this.getCount() + " " + this.getItem();
    }
}
