package com.melnomex.celestemod.blocks.custom;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;

/** The heart statue; through the heart_statues tag it gives nearby players the heart lamp effect. */
public class StatueHeartBlock extends Block {
    public static final MapCodec<StatueHeartBlock> CODEC = simpleCodec(StatueHeartBlock::new);

    public StatueHeartBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<StatueHeartBlock> codec() {
        return CODEC;
    }
}
