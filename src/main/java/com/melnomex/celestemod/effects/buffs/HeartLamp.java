/*
 * Beneficial effect keyed to blocks in the celestemod:heart_statues block tag, within 15 blocks
 * and for 450 ticks. It names no single block.
 */
package com.melnomex.celestemod.effects.buffs;

import com.melnomex.celestemod.handlers.IBlockEffect;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.level.block.Block;

public class HeartLamp extends MobEffect implements IBlockEffect {
    
        public HeartLamp() {
            super(MobEffectCategory.BENEFICIAL, 0xFF0000);
        }
    
        @Override
        public Optional<Block> getTargetBlock() {
            // Returns empty so that matching relies only on the tag below.
            return Optional.empty();
        }
    
        /**
         * Created once as a static. Which blocks belong to the tag comes from data files, not from
         * this class.
         */
        private static final TagKey<Block> HEART_TAG = TagKey.create(Registries.BLOCK,
                ResourceLocation.fromNamespaceAndPath("celestemod", "heart_statues"));
    
        @Override
        public Optional<TagKey<Block>> getTargetTag() {
            return Optional.of(HEART_TAG);
        }
    
        @Override
        public int getEffectDistance() {
            return 15;
        }
    
        @Override
        public int getEffectDuration() {
            return 450;
        }
    }
