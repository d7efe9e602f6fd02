// Stand-in for Minecraft's SetItemCountFunction (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/**
 * Unlike Minecraft's function, this record carries no conditions, so the count is always set.
 */
public record SetItemCountFunction(NumberProvider value, boolean add) implements LootItemFunction {
    public static LootItemFunction.Builder setCount(NumberProvider value) {
        return () -> new SetItemCountFunction(value, false);
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        int count = value.getInt(context);
        stack.setCount(add ? stack.getCount() + count : count);
        return stack;
    }
}
