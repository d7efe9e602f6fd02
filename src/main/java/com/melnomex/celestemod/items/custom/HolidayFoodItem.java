package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.effects.buffs.NourishmentTier;
import com.melnomex.celestemod.events.NourishmentEvents;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A christmas treat. Eating it gives four minutes of nourishment: the cookies give Plenty
 * Satisfied, the pudding Well Fed. It can always be eaten, since nourishment keeps hunger full.
 */
public class HolidayFoodItem extends Item {
    private final NourishmentTier tier;

    public HolidayFoodItem(Properties properties, String id) {
        super(properties.food(new FoodProperties.Builder().nutrition(2).saturationModifier(0.3F).alwaysEdible().build()));
        this.tier = id.endsWith("_cookie") ? NourishmentTier.PLENTY_SATISFIED : NourishmentTier.WELL_FED;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.isClientSide && entity instanceof Player player) {
            NourishmentEvents.nourish(player, tier, NourishmentEvents.HOLIDAY_FOOD_DURATION_TICKS);
        }
        return super.finishUsingItem(stack, level, entity);
    }
}
