/*
 * Supplies the default implementation for each API area: mana, attributes, rarities, fishing and
 * modifiers. It creates one instance of each when the provider is built and returns that same
 * instance on every call. The fishing registry inside DefaultFishingApi is static, so registered
 * pools are shared even across separate provider instances.
 */
package com.melnomex.celestemod.internal.api;

import com.melnomex.celestemod.api.attributes.AttributeApi;
import com.melnomex.celestemod.api.fishing.FishingApi;
import com.melnomex.celestemod.api.mana.ManaApi;
import com.melnomex.celestemod.api.modifiers.ModifierApi;
import com.melnomex.celestemod.api.rarity.RarityApi;
import com.melnomex.celestemod.api.spi.CelesteApiProvider;

public final class DefaultCelesteApiProvider implements CelesteApiProvider {
    private final ManaApi mana = new DefaultManaApi();

    private final AttributeApi attributes = new DefaultAttributeApi();

    private final RarityApi rarities = new DefaultRarityApi();

    private final FishingApi fishing = new DefaultFishingApi();

    private final ModifierApi modifiers = new DefaultModifierApi();

    @Override
    public ManaApi mana() {
        return mana;
    }

    @Override
    public AttributeApi attributes() {
        return attributes;
    }

    @Override
    public RarityApi rarities() {
        return rarities;
    }

    @Override
    public FishingApi fishing() {
        return fishing;
    }

    @Override
    public ModifierApi modifiers() {
        return modifiers;
    }
}
