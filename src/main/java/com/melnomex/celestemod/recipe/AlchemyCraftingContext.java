/*
 * Names the two surroundings an alchemy recipe can require, written and read by their exact
 * constant names.
 */
package com.melnomex.celestemod.recipe;

import com.mojang.serialization.Codec;

public enum AlchemyCraftingContext {
    ALCHEMY_STATION,
    INFINITE_WATER;

    public static final Codec<AlchemyCraftingContext> CODEC = Codec.STRING.xmap(AlchemyCraftingContext::valueOf, Enum::name);
}
