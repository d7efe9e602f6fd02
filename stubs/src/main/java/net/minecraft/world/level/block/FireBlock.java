// Stand-in for Minecraft's FireBlock (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

public class FireBlock extends BaseFireBlock {
    public static final MapCodec<FireBlock> CODEC = simpleCodec(FireBlock::new);

    public FireBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends FireBlock> codec() {
        return CODEC;
    }
}
