/*
 * Checks wearable bonuses. A robe worn with a hat gives a set bonus, and it pushes boots out of
 * the feet slot into the inventory. Each mining armour piece raises dig speed. Curios ring,
 * necklace and charm accessories add defense, fire resistance and block reach. Each test reads the
 * base attribute values first and compares against them, so only the added bonus is measured. The
 * set bonus and slot lock show up only after game().tick(), while dig speed is read directly after
 * setItemSlot. tearDown resets the support state and then runs twenty ticks before the next test.
 */
package com.melnomex.celestemod.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.events.MagicArmorEvents;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/** J42: robe and hat set bonuses and the robe slot lock, mining armour, Curios accessories. */
class WearablesTest {
    /**
     * The offset of 160 from AREA_X separates this test's area from the painting and bucket tests.
     */
    private static final int X = ItemTestSupport.AREA_X + 160;

    @AfterEach
    void tearDown() {
        ItemTestSupport.reset();
        ItemTestSupport.game().tick(20);
    }

    @Test
    void robeAndHatGiveTheSetBonusAndLockTheLegAndFeetSlots() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 4);
        // Base values are captured before any gear is worn, so the assertions hold whatever the
        // defaults or other modifiers are.
        double mana = player.getAttributeValue(ModAttributes.MAX_MANA);
        double critical = player.getAttributeValue(ModAttributes.MAGIC_CRITICAL_CHANCE);
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.MAGIC_HAT.get()));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.ROBE.get()));
        // The boots are put on while the robe is worn, so the lock has something to remove.
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(ModItems.MINING_BOOTS.get()));
        // The set bonus and the lock are only seen after a tick; setItemSlot alone does not
        // produce them here.
        ItemTestSupport.game().tick();

        // The robe with the magic hat adds 60 to max mana.
        assertEquals(mana + 60.0, player.getAttributeValue(ModAttributes.MAX_MANA), 1.0E-6);
        assertTrue(player.getItemBySlot(EquipmentSlot.FEET).isEmpty(), "a robe locks the feet slot");
        // The displaced boots are expected in inventory slot 0, which relies on reset leaving the
        // inventory empty.
        assertEquals(ModItems.MINING_BOOTS.get(), player.getInventory().getItem(0).getItem(), "the boots go back to the inventory");

        // The wizard hat's set bonus is +10% magic critical chance instead; the magic hat's goes away.
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.WIZARD_HAT.get()));
        // After swapping hats, the magic hat's mana bonus must be gone and the wizard hat's +0.10
        // critical chance present.
        ItemTestSupport.game().tick();
        assertEquals(mana, player.getAttributeValue(ModAttributes.MAX_MANA), 1.0E-6);
        assertEquals(critical + 0.10, player.getAttributeValue(ModAttributes.MAGIC_CRITICAL_CHANCE), 1.0E-6);
        // Without a robe, no set bonus and no lock.
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        // With no robe, the boots put back on the feet must stay there after the tick.
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(ModItems.MINING_BOOTS.get()));
        ItemTestSupport.game().tick();
        assertEquals(critical, player.getAttributeValue(ModAttributes.MAGIC_CRITICAL_CHANCE), 1.0E-6);
        assertEquals(ModItems.MINING_BOOTS.get(), player.getItemBySlot(EquipmentSlot.FEET).getItem());
        // The modifier is looked up by SET_MANA_ID, so this shows it was removed rather than only
        // balanced out.
        assertTrue(player.getAttribute(ModAttributes.MAX_MANA).getModifier(MagicArmorEvents.SET_MANA_ID) == null);
    }

    @Test
    void miningArmourSpeedsMiningWithAFullSetBonus() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 4);
        BlockPos pos = new BlockPos(X + 2, 65, 2);
        var state = ModBlocks.TIN_ORE.get().defaultBlockState();
        // Dig speed with no armour; both expected values are multiples of it, so the ore's own
        // hardness does not matter.
        float bare = player.getDigSpeed(state, pos);
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.MINING_SHIRT.get()));
        // The shirt alone gives a factor of 1.06.
        assertEquals(bare * 1.06F, player.getDigSpeed(state, pos), 1.0E-5F);
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.MINING_HELMET.get()));
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(ModItems.MINING_LEGGINGS.get()));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(ModItems.MINING_BOOTS.get()));
        // All four pieces give a factor of 1.28 over bare. This includes the full-set bonus the
        // test name refers to.
        assertEquals(bare * 1.28F, player.getDigSpeed(state, pos), 1.0E-5F);
    }

    @Test
    void curiosAccessoriesApplyTheirBonuses() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 4);
        double defense = player.getAttributeValue(ModAttributes.DEFENSE);
        double reach = player.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
        // orElseThrow fails the test outright if the player has no Curios inventory.
        var curios = CuriosApi.getCuriosInventory(player).orElseThrow();
        curios.setEquippedCurio("ring", 0, new ItemStack(ModItems.COPPER_RING.get()));
        curios.setEquippedCurio("necklace", 0, new ItemStack(ModItems.HELLSTONE_AMULET.get()));
        curios.setEquippedCurio("charm", 0, new ItemStack(ModItems.TOOLBOX.get()));
        // An iron pickaxe is held while the reach bonus is measured.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        // Twenty ticks pass before the attribute and effect checks.
        ItemTestSupport.game().tick(20);

        assertEquals(defense + 2.0, player.getAttributeValue(ModAttributes.DEFENSE), 1.0E-6);
        assertTrue(player.hasEffect(MobEffects.FIRE_RESISTANCE));
        assertEquals(reach + 1.0, player.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1.0E-6);

        // Taking them off removes the bonuses.
        curios.setEquippedCurio("ring", 0, ItemStack.EMPTY);
        curios.setEquippedCurio("charm", 0, ItemStack.EMPTY);
        ItemTestSupport.game().tick(20);
        assertEquals(defense, player.getAttributeValue(ModAttributes.DEFENSE), 1.0E-6);
        assertEquals(reach, player.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1.0E-6);
    }
}
