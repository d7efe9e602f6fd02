package com.melnomex.celestemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.mechanics.mana.ManaDataAccess;
import com.melnomex.celestemod.mechanics.rarity.ItemRarity;
import com.melnomex.celestemod.mechanics.rarity.RarityLoader;

import host.Launcher;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** J1: the host constructs the mod and every registration and setup step reaches the running game. */
class ModStartTest {
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("celestemod", path);
    }

    @Test
    void registriesSetupAndMixinsAreInPlace() {
        Launcher game = TestHost.game();
        assertTrue(BuiltInRegistries.ITEM.containsKey(id("mana_crystal")));
        assertTrue(BuiltInRegistries.BLOCK.containsKey(id("hellforge")));
        assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(id("merchant")));
        assertTrue(BuiltInRegistries.MOB_EFFECT.containsKey(id("feather_glide")));
        assertTrue(BuiltInRegistries.ATTRIBUTE.containsKey(id("defense")));
        // The rarity loader runs in common setup; a listed item reads its file's rarity.
        assertEquals(ItemRarity.RARE, RarityLoader.getRarity(id("mana_crystal")));
        // The mana data is an interface that a mixin adds to the player.
        assertInstanceOf(ManaDataAccess.class, game.player);
    }
}
