/*
 * Checks on the test host that the JEI plugins register robe loom and alchemy categories with
 * working layouts, and that the Jade providers add their tooltip lines. The alchemy test also
 * checks recipe syncing. A recipe update moves the obsidian skin potion recipe out of crafting and
 * into the alchemy category, and an update without that recipe takes the move back. Retired gem
 * clusters must be among the ingredients removed from JEI. The text() and lines() helpers turn
 * both the expected translation keys and the provider components into plain strings, so the
 * assertions compare text rather than Component objects.
 */
package com.melnomex.celestemod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.blocks.custom.CelesteHerbBlock;
import com.melnomex.celestemod.client.jei.AlchemyJeiPlugin;
import com.melnomex.celestemod.client.jei.AlchemyJeiRecipe;
import com.melnomex.celestemod.client.jei.RobeLoomJeiPlugin;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.entity.npc.ShopkeeperNpc;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.items.RetiredGemClusters;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.recipe.RobeLoomRecipes;

import host.Launcher;
import java.util.List;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/** J49: the JEI plugins give the alchemy and robe loom categories and hide the retired gems; the Jade providers add their lines. */
class JeiJadeTest {
    /**
     * Every test reads the jei, jade, clientLevel and server fields of this one Launcher.
     */
    private final Launcher game = TestHost.game();

    /**
     * Resolves a translation key with its arguments to a plain string, the same way lines()
     * flattens tooltip components, so the two sides compare equal by text.
     */
    private static String text(String key, Object... arguments) {
        return Component.translatable(key, arguments).getString();
    }

    @Test
    void jeiGetsAlchemyAndRobeLoomCategoriesWithRecipesAndHidesRetiredGems() {
        // Robe loom: every loom recipe, laid out with inputs and an output.
        assertNotNull(game.jei.getCategory(RobeLoomJeiPlugin.TYPE));
        // Compared with equals, so the category must hold the same recipes as RobeLoomRecipes.ALL.
        assertEquals(RobeLoomRecipes.ALL, game.jei.getRecipes(RobeLoomJeiPlugin.TYPE));
        // Only the first recipe is laid out. getFirst throws on an empty list, but the assertion
        // above has already tied the list to RobeLoomRecipes.ALL.
        var loom = game.jei.buildLayout(RobeLoomJeiPlugin.TYPE, game.jei.getRecipes(RobeLoomJeiPlugin.TYPE).getFirst());
        assertEquals(1, loom.getSlots(RecipeIngredientRole.OUTPUT).size());
        assertTrue(loom.getSlots(RecipeIngredientRole.INPUT).size() > 0);

        // Alchemy: the shipped station recipe moves out of the crafting category into the alchemy one; the infinite water one stays.
        assertNotNull(game.jei.getCategory(AlchemyJeiPlugin.TYPE));
        // The bottled water station item must be registered as a catalyst, so JEI lists the
        // station next to the category.
        assertTrue(game.jei.getCatalysts(AlchemyJeiPlugin.TYPE).contains(ModItems.BOTTLED_WATER_STATION.get()));
        // Looked up in the client level's recipe manager by id; orElseThrow fails the test if the
        // recipe is not loaded there.
        RecipeHolder<?> station = game.clientLevel.getRecipeManager()
                .byKey(ResourceLocation.fromNamespaceAndPath("celestemod", "obsidian_skin_potion")).orElseThrow();
        List<AlchemyJeiRecipe> alchemy = game.jei.getVisibleRecipes(AlchemyJeiPlugin.TYPE);
        // Exactly one visible alchemy recipe, and its id must be the station recipe's.
        assertEquals(List.of(station.id()), alchemy.stream().map(AlchemyJeiRecipe::id).toList());
        // The same holder is hidden from crafting, so JEI does not show the recipe in both
        // categories.
        assertTrue(game.jei.getHiddenRecipes(RecipeTypes.CRAFTING).contains(station));
        var layout = game.jei.buildLayout(AlchemyJeiPlugin.TYPE, alchemy.getFirst());
        assertEquals(1, layout.getSlots(RecipeIngredientRole.INPUT).size());
        assertEquals(1, layout.getSlots(RecipeIngredientRole.OUTPUT).size());
        // The update below uses an empty RecipeManager built from the server registries. The
        // finally block reposts the client level's own manager, so later tests again see the
        // alchemy recipe moved out of crafting.
        try {
            NeoForge.EVENT_BUS.post(new RecipesUpdatedEvent(new RecipeManager(game.server.registryAccess())));
            assertFalse(game.jei.getHiddenRecipes(RecipeTypes.CRAFTING).contains(station), "the next sync undoes what the last one hid");
            assertTrue(game.jei.getVisibleRecipes(AlchemyJeiPlugin.TYPE).isEmpty());
        } finally {
            NeoForge.EVENT_BUS.post(new RecipesUpdatedEvent(game.clientLevel.getRecipeManager()));
        }

        // Retired gem clusters leave the ingredient list.
        List<Item> removed = game.jei.getRemovedIngredients(VanillaTypes.ITEM_STACK).stream().map(ItemStack::getItem).toList();
        // containsAll allows other removed ingredients; it only requires every retired cluster to
        // be among them.
        assertTrue(removed.containsAll(RetiredGemClusters.items()));
    }

    @Test
    void jadeAddsDefenseProfessionZombieAndHerbLines() {
        LivingEntity slime = ModEntities.GREEN_SLIME.get().create(game.clientLevel);
        // The expected value is floored before the cast, so a defense of 4.7 is shown as 4.
        int slimeDefense = (int) Math.floor(slime.getAttributeValue(ModAttributes.DEFENSE));
        // The whole tooltip must be this one line; any extra line from another provider fails the
        // test.
        assertEquals(List.of(text("jade.celestemod.mob.defense", slimeDefense)), lines(game.jade.entityTooltip(slime).getLines()));

        LivingEntity merchant = ModEntities.MERCHANT.get().create(game.clientLevel);
        // The profession key is passed as a translatable argument inside the outer line. Only the
        // first tooltip line is compared.
        assertEquals(text("jade.celestemod.npc.profession", Component.translatable(((ShopkeeperNpc) merchant).professionKey())),
                lines(game.jade.entityTooltip(merchant).getLines()).getFirst(), "the profession line comes first");

        LivingEntity zombie = ModEntities.BIG_ZOMBIE.get().create(game.clientLevel);
        List<String> zombieLines = lines(game.jade.entityTooltip(zombie).getLines());
        // contains rather than equals, because the zombie also has other lines; the message prints
        // all of them on failure.
        assertTrue(zombieLines.contains(text("jade.celestemod.zombie.immunities")), zombieLines.toString());

        // AGE 2 is the state the test expects to read as blooming.
        var herb = ModBlocks.MOONGLOW.get().defaultBlockState().setValue(CelesteHerbBlock.AGE, 2);
        List<String> herbLines = lines(game.jade.blockTooltip(herb).getLines());
        // anyMatch with contains, so the stage text may sit inside a longer line.
        assertTrue(herbLines.stream().anyMatch(line -> line.contains(text("jade.celestemod.herb.stage.blooming"))), herbLines.toString());
    }

    /**
     * Flattens each component to its display string, keeping order, so results compare with
     * text().
     */
    private static List<String> lines(List<Component> components) {
        return components.stream().map(Component::getString).toList();
    }
}
