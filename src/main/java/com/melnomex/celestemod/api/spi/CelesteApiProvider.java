/*
 * Internal contract that hands out one accessor for each Celeste subsystem: mana, attributes,
 * rarities, fishing and modifiers.
 */
package com.melnomex.celestemod.api.spi;

import com.melnomex.celestemod.api.attributes.AttributeApi;
import com.melnomex.celestemod.api.fishing.FishingApi;
import com.melnomex.celestemod.api.mana.ManaApi;
import com.melnomex.celestemod.api.modifiers.ModifierApi;
import com.melnomex.celestemod.api.rarity.RarityApi;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public interface CelesteApiProvider {
    ManaApi mana();

    AttributeApi attributes();

    RarityApi rarities();

    FishingApi fishing();

    ModifierApi modifiers();
}
