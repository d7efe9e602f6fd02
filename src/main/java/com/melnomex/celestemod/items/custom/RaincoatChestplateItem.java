/*
 * Leather chestplate drawn by a GeckoLib model instead of the vanilla armor model.
 * createGeoRenderer hands GeckoLib a provider that builds the RaincoatArmorRenderer lazily and
 * reuses it. The item registers no animation controllers, so the cache supplies only the per-item
 * animatable state GeoItem needs.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.client.renderer.RaincoatArmorRenderer;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class RaincoatChestplateItem extends ArmorItem implements GeoItem {
    /**
     * GeoItem requires one cache per item instance. GeckoLib reads it through
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public RaincoatChestplateItem(Properties properties) {
        super(ArmorMaterials.LEATHER, Type.CHESTPLATE, properties);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // The provider keeps its own renderer field, so each provider builds one renderer and
        // reuses it for every entity and stack.
        consumer.accept(new GeoRenderProvider() {
            private RaincoatArmorRenderer armorRenderer;

            @Override
            public <T extends LivingEntity> HumanoidModel<?> getGeoArmorRenderer(
                    @Nullable T livingEntity,
                    ItemStack itemStack,
                    @Nullable EquipmentSlot equipmentSlot,
                    @Nullable HumanoidModel<T> original
            ) {
                // The renderer is built on first request, not when the item is constructed, so no
                // renderer exists until armor is actually drawn.
                if (this.armorRenderer == null) {
                    this.armorRenderer = new RaincoatArmorRenderer();
                }

                return this.armorRenderer;
            }
        });
    }

    /**
     * With no controllers registered, the model shows no animations.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
