/*
 * Checks that an item's rarity, taken from rarity files or registered through CelesteApi, colours
 * the tooltip's first line and adds a second line with the rarity label. tooltip builds the lines
 * against the client's level and player from Minecraft.getInstance(), so each test calls
 * TestHost.game() first. Registering the same rarity twice is accepted, but registering a
 * different one for the same item throws IllegalStateException.
 */
package com.melnomex.celestemod.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.api.CelesteApi;
import com.melnomex.celestemod.api.rarity.Rarity;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.rarity.ItemRarity;
import com.melnomex.celestemod.mechanics.rarity.RarityLoader;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

/** J18: rarity files and API registrations give an item its rarity; the tooltip name takes its colour and label. */
class RarityTooltipTest {
    /**
     * Uses the normal flag rather than the advanced one, so no debug lines such as the item id are
     * added, and line indexes stay stable.
     */
    private static List<Component> tooltip(ItemStack stack) {
        Minecraft minecraft = Minecraft.getInstance();
        return stack.getTooltipLines(Item.TooltipContext.of(minecraft.level), minecraft.player, TooltipFlag.NORMAL);
    }

    @Test
    void listedItemTooltipTakesItsRarityColourAndLabel() {
        // Starts the host, which gives the client the level and player that tooltip reads.
        TestHost.game();
        ItemStack crystal = new ItemStack(ModItems.MANA_CRYSTAL.get());
        // The rarity is looked up by the item's registry id.
        assertEquals(ItemRarity.RARE, RarityLoader.getRarity(BuiltInRegistries.ITEM.getKey(crystal.getItem())));

        List<Component> lines = tooltip(crystal);
        // The first line keeps the hover name's text; only its style changes.
        assertEquals(crystal.getHoverName().getString(), lines.get(0).getString());
        assertEquals(TextColor.fromRgb(0x55FF55), lines.get(0).getStyle().getColor());
        // Index 1 is the label line that the rarity adds under the name.
        assertEquals("Rare", lines.get(1).getString());
        // The label gets the same colour as the name line.
        assertEquals(TextColor.fromRgb(0x55FF55), lines.get(1).getStyle().getColor());

        // An unlisted item is common and its tooltip stays as it was.
        List<Component> plain = tooltip(new ItemStack(Items.REDSTONE));
        // A single line shows that no label line was added.
        assertEquals(1, plain.size());
        assertNull(plain.get(0).getStyle().getColor());
    }

    @Test
    void apiRegistrationGivesARarityAndRefusesAConflict() {
        TestHost.game();
        var salmon = BuiltInRegistries.ITEM.getKey(Items.SALMON);
        // The second, identical registration must not throw.
        CelesteApi.rarities().register(salmon, Rarity.LIME);
        CelesteApi.rarities().register(salmon, Rarity.LIME);
        assertEquals(Rarity.LIME, CelesteApi.rarities().get(salmon));
        // A rarity registered through the API shows on the tooltip the same way as one loaded from
        // a file.
        assertEquals("Lime", tooltip(new ItemStack(Items.SALMON)).get(1).getString());
        // A different rarity for an id that is already registered is refused.
        assertThrows(IllegalStateException.class, () -> CelesteApi.rarities().register(salmon, Rarity.RED));
    }
}
