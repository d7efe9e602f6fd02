package com.melnomex.celestemod.blocks.custom;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;

/** A placed fishing crate. Crates are opened from the inventory through CrateBlockItem. */
public class CrateBlock extends Block {
    public static final MapCodec<CrateBlock> CODEC = simpleCodec(CrateBlock::new);

    public CrateBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<CrateBlock> codec() {
        return CODEC;
    }
}
