/*
 * Checks that the holly item and a unique painting item each hang a painting entity on the side of
 * a dirt wall. ItemTestSupport places the player, builds a four-block dirt column and applies the
 * item use. A use on the top face must fail, and a use on the west face must place a painting.
 * After each test, tearDown discards every painting near the wall, turns the column back to air
 * and resets the shared support state, so the next test starts with no paintings in range.
 */
package com.melnomex.celestemod.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.mechanics.decoration.HollyDecoration;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J51: holly and the unique painting place their paintings on a wall. */
class PaintingsTest {
    /**
     * The offset of 360 keeps this test's blocks and entities apart from the other item tests,
     * which use 160 and 320 from the same AREA_X.
     */
    private static final int X = ItemTestSupport.AREA_X + 360;
    /**
     * First block of the wall; offset(0, 0, 3) stretches it along +Z from z=1 to z=4.
     */
    private static final BlockPos WALL = new BlockPos(X + 4, 66, 1);

    @AfterEach
    void tearDown() {
        // Paintings are discarded first so that the next run's paintings() count starts from zero.
        paintings().forEach(Painting::discard);
        ItemTestSupport.fill(WALL, WALL.offset(0, 0, 3), Blocks.AIR.defaultBlockState());
        ItemTestSupport.reset();
    }

    private static List<Painting> paintings() {
        // The box is inflated by 4 on every side, spanning z -3 to 6, so it reaches paintings hung
        // at z=1 and z=3.
        return ItemTestSupport.level().getEntitiesOfClass(Painting.class, new AABB(WALL).inflate(4.0));
    }

    @Test
    void hollyAndTheUniquePaintingHangTheirPaintings() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 6);
        ItemTestSupport.fill(WALL, WALL.offset(0, 0, 3), Blocks.DIRT.defaultBlockState());
        // A stack of three lets the test see that exactly one item is consumed (3 to 2, checked
        // below).
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.HOLLY.get(), 3));

        // Not on the top of a block.
        assertEquals(InteractionResult.FAIL, ItemTestSupport.useOn(player, InteractionHand.MAIN_HAND, WALL, Direction.UP));
        // WEST is a vertical face, so this use hangs the painting on the wall's -X side, unlike
        // the rejected UP face.
        ItemTestSupport.useOn(player, InteractionHand.MAIN_HAND, WALL, Direction.WEST);
        List<Painting> placed = paintings();
        assertEquals(1, placed.size());
        assertTrue(HollyDecoration.isHolly(placed.get(0)));
        assertEquals(2, player.getMainHandItem().getCount());
        assertTrue(player.getCooldowns().isOnCooldown(ModItems.HOLLY.get()));

        // The ENTITY_DATA "variant" entry fixes which painting variant is placed, and the variant
        // check below looks for it.
        CompoundTag data = new CompoundTag();
        data.putString("variant", "celestemod:the_sea_of_silence");
        ItemStack unique = new ItemStack(ModItems.THE_SEA_OF_SILENCE.get());
        unique.set(DataComponents.ENTITY_DATA, CustomData.of(data));
        player.setItemInHand(InteractionHand.MAIN_HAND, unique);
        // Two blocks further along the wall, so the new painting does not overlap the holly one at
        // WALL.
        ItemTestSupport.useOn(player, InteractionHand.MAIN_HAND, WALL.offset(0, 0, 2), Direction.WEST);
        assertEquals(2, paintings().size());
        assertTrue(paintings().stream().anyMatch(painting -> painting.getVariant().is(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("celestemod", "the_sea_of_silence"))));
        // The unique painting is a single-item stack, so placing it empties the hand entirely.
        assertTrue(player.getMainHandItem().isEmpty());
    }
}
