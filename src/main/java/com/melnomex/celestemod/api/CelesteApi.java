package com.melnomex.celestemod.api;

import com.melnomex.celestemod.api.attributes.AttributeApi;
import com.melnomex.celestemod.api.fishing.FishingApi;
import com.melnomex.celestemod.api.mana.ManaApi;
import com.melnomex.celestemod.api.modifiers.ModifierApi;
import com.melnomex.celestemod.api.rarity.RarityApi;
import com.melnomex.celestemod.api.spi.CelesteApiProvider;

import java.util.Objects;

import org.jetbrains.annotations.ApiStatus;

/**
 * Entry point for other mods that need to interact with Celeste Mod.
 *
 * <p>The API exposes Celeste's mana, attribute, rarity, fishing and modifier
 * systems through small interfaces.</p>
 *
 * <p>The API is only available after Celeste has constructed. Do not access it
 * from another mod's constructor.</p>
 */
public final class CelesteApi {
    /** Celeste Mod's mod identifier. */
    public static final String MOD_ID = "celestemod";
    /** Major version of the Celeste API contract. */
    public static final int API_MAJOR_VERSION = 1;

    /**
     * Volatile so accessors that skip the lock still see a provider installed by the synchronized
     * initialize; it is only ever written once.
     */
    private static volatile CelesteApiProvider provider;

    private CelesteApi() {
    }

    /**
     * Returns whether Celeste's API provider has been installed.
     */
    public static boolean isAvailable() {
        return provider != null;
    }

    /** Mana operations. */
    public static ManaApi mana() {
        return services().mana();
    }

    /** Holder resolution for Celeste's attributes. */
    public static AttributeApi attributes() {
        return services().attributes();
    }

    /** Rarity services. */
    public static RarityApi rarities() {
        return services().rarities();
    }

    /** Additions to Celeste's fishing loot. */
    public static FishingApi fishing() {
        return services().fishing();
    }

    /** Equipment modifier registration and application. */
    public static ModifierApi modifiers() {
        return services().modifiers();
    }

    /**
     * Internal initialization performed by Celeste Mod itself.
     *
     * @throws IllegalStateException if a different provider is already installed
     */
    @ApiStatus.Internal
    public static synchronized void initialize(CelesteApiProvider implementation) {
        Objects.requireNonNull(implementation, "implementation");
        if (provider != null) {
            // Installing the same provider again does nothing, so repeated initialization is
            // harmless; any different provider is rejected.
            if (provider == implementation) {
                return;
            }
            throw new IllegalStateException("The Celeste API already has a runtime provider");
        }

        // Every service is checked before the provider is published, so an incomplete provider
        // throws here and is never installed.
        Objects.requireNonNull(implementation.mana(), "mana service");
        Objects.requireNonNull(implementation.attributes(), "attribute service");
        Objects.requireNonNull(implementation.rarities(), "rarity service");
        Objects.requireNonNull(implementation.fishing(), "fishing service");
        Objects.requireNonNull(implementation.modifiers(), "modifier service");
        provider = implementation;
    }

    private static CelesteApiProvider services() {
        // Read the volatile field once so the null check and the returned value are the same
        // instance.
        CelesteApiProvider available = provider;
        if (available == null) {
            throw new IllegalStateException("Celeste API is not initialized. Install Celeste and access the API after its mod constructor.");
        }
        return available;
    }
}
