// Stand-in for Minecraft's Ingredient (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.crafting;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());

    /**
     * Accepts any registered id, air included; Minecraft's ingredient item field rejects air.
     */
    private static final Codec<Item> ITEM_CODEC = Codec.STRING.comapFlatMap(
            name -> {
                ResourceLocation id = ResourceLocation.tryParse(name);
                return id != null && BuiltInRegistries.ITEM.containsKey(id)
                        ? DataResult.success(BuiltInRegistries.ITEM.get(id))
                        : DataResult.error(() -> "Unknown item: " + name);
            },
            item -> BuiltInRegistries.ITEM.getKey(item).toString());

    private static final Codec<ItemValue> ITEM_VALUE_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ITEM_CODEC.fieldOf("item").forGetter(ItemValue::item)
    ).apply(instance, ItemValue::new));

    private static final Codec<TagValue> TAG_VALUE_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.xmap(name -> TagKey.create(Registries.ITEM, ResourceLocation.parse(name)), tag -> tag.location().toString())
                    .fieldOf("tag").forGetter(TagValue::tag)
    ).apply(instance, TagValue::new));

    /**
     * Tries the item form first, so an object with both item and tag decodes as an item;
     * Minecraft's value codec rejects such an object.
     */
    private static final Codec<Value> VALUE_CODEC = Codec.either(ITEM_VALUE_CODEC, TAG_VALUE_CODEC).xmap(
            either -> either.map(item -> (Value) item, tag -> (Value) tag),
            value -> value instanceof TagValue tag ? Either.right(tag) : Either.left((ItemValue) value));

    private static final Codec<Ingredient> LIST_OR_SINGLE_CODEC = Codec.either(VALUE_CODEC.listOf(), VALUE_CODEC).xmap(
            either -> new Ingredient(either.map(list -> list, List::of)),
            ingredient -> ingredient.values.size() == 1 ? Either.right(ingredient.values.get(0)) : Either.left(ingredient.values));

    public static final Codec<Ingredient> CODEC = LIST_OR_SINGLE_CODEC;

    /**
     * Encoding passes an empty ingredient through unchanged here, while Minecraft's non-empty
     * codec fails to encode one.
     */
    public static final Codec<Ingredient> CODEC_NONEMPTY = LIST_OR_SINGLE_CODEC.comapFlatMap(
            ingredient -> ingredient.values.isEmpty()
                    ? DataResult.error(() -> "Item array cannot be empty, at least one item must be defined")
                    : DataResult.success(ingredient),
            ingredient -> ingredient);

    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buffer, ingredient) -> {
                ItemStack[] items = ingredient.getItems();
                buffer.writeVarInt(items.length);
                for (ItemStack stack : items) {
                    ItemStack.STREAM_CODEC.encode(buffer, stack);
                }
            },
            buffer -> {
                int size = buffer.readVarInt();
                List<Value> values = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    ItemStack stack = ItemStack.STREAM_CODEC.decode(buffer);
                    if (!stack.isEmpty()) {
                        values.add(new ItemValue(stack.getItem()));
                    }
                }
                return values.isEmpty() ? EMPTY : new Ingredient(values);
            });

    private final List<Value> values;

    private Ingredient(List<? extends Value> values) {
        this.values = List.copyOf(values);
    }

    /**
     * Keeps every item, air included, whereas Minecraft turns each into a stack and drops the
     * empty ones, giving EMPTY when none remain.
     */
    public static Ingredient of(ItemLike... items) {
        List<Value> values = new ArrayList<>();
        for (ItemLike item : items) {
            values.add(new ItemValue(item.asItem()));
        }
        return values.isEmpty() ? EMPTY : new Ingredient(values);
    }

    public static Ingredient of(ItemStack... stacks) {
        List<Value> values = new ArrayList<>();
        for (ItemStack stack : stacks) {
            if (!stack.isEmpty()) {
                values.add(new ItemValue(stack.getItem()));
            }
        }
        return values.isEmpty() ? EMPTY : new Ingredient(values);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(new TagValue(tag)));
    }

    public ItemStack[] getItems() {
        List<ItemStack> stacks = new ArrayList<>();
        for (Value value : this.values) {
            if (value instanceof ItemValue item) {
                stacks.add(new ItemStack(item.item()));
            } else if (value instanceof TagValue tag) {
                for (Item item : BuiltInRegistries.ITEM) {
                    ItemStack stack = new ItemStack(item);
                    if (!stack.isEmpty() && stack.is(tag.tag())) {
                        stacks.add(stack);
                    }
                }
            }
        }
        return stacks.toArray(ItemStack[]::new);
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (this.isEmpty()) {
            return stack.isEmpty();
        }
        for (Value value : this.values) {
            if (value instanceof ItemValue item ? stack.is(item.item()) : stack.is(((TagValue) value).tag())) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return this.values.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Ingredient ingredient && this.values.equals(ingredient.values);
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        return "Ingredient" + Arrays.toString(this.values.toArray());
    }

    private sealed interface Value permits ItemValue, TagValue {
    }

    private record ItemValue(Item item) implements Value {
    }

    private record TagValue(TagKey<Item> tag) implements Value {
    }
}
