package com.melnomex.celestemod.items;

import java.util.List;

import com.melnomex.celestemod.TestHost;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import top.theillusivec4.curios.api.CuriosApi;

/** Shared set-up for the item tests: the player in this package's area (x 4000..4400), and resets. */
final class ItemTestSupport {
    static final int AREA_X = 4000;

    private ItemTestSupport() {
    }

    static Launcher game() {
        return TestHost.game();
    }

    static ServerLevel level() {
        return game().player.serverLevel();
    }

    /** A stone floor at y 64 under x..x+size, z..z+size, and the player standing on it at (x+1, 65, z+1). */
    static ServerPlayer standAt(int x, int z, int size) {
        ServerLevel level = level();
        for (int dx = 0; dx < size; dx++) {
            for (int dz = 0; dz < size; dz++) {
                level.setBlockAndUpdate(new BlockPos(x + dx, 64, z + dz), Blocks.DIRT.defaultBlockState());
            }
        }
        ServerPlayer player = game().player;
        // Effects left by an earlier test (a parry's Bastion Defense, for one) would skew the readings.
        for (var effect : List.copyOf(player.getActiveEffects())) {
            player.removeEffect(effect.getEffect());
        }
        player.teleportTo(x + 1.5, 65.0, z + 1.5);
        player.setYRot(0.0F);
        player.setXRot(0.0F);
        player.setOnGround(true);
        player.setDeltaMovement(Vec3.ZERO);
        return player;
    }

    /** Sets the blocks of a box (inclusive corners). */
    static void fill(BlockPos from, BlockPos to, BlockState state) {
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            level().setBlockAndUpdate(pos.immutable(), state);
        }
    }

    /** The player right-clicks in the air with what the hand holds, through the game mode. */
    static InteractionResult use(ServerPlayer player, InteractionHand hand) {
        return player.gameMode.useItem(player, player.serverLevel(), player.getItemInHand(hand), hand);
    }

    /** Uses the held item until its use finishes (drinking, eating), ticking the game. */
    static void useToCompletion(ServerPlayer player, InteractionHand hand) {
        use(player, hand);
        for (int i = 0; i < 200 && player.isUsingItem(); i++) {
            game().tick();
        }
    }

    /** The player right-clicks a face of a block, through the game mode. */
    static InteractionResult useOn(ServerPlayer player, InteractionHand hand, BlockPos pos, Direction face) {
        Vec3 hit = Vec3.atCenterOf(pos).add(Vec3.atLowerCornerOf(face.getNormal()).scale(0.5));
        return player.gameMode.useItemOn(player, player.serverLevel(), player.getItemInHand(hand), hand,
                new BlockHitResult(hit, face, pos, false));
    }

    /** Puts back what the tests change on the shared player. */
    static void reset() {
        Launcher game = game();
        ServerPlayer player = game.player;
        player.getInventory().clearContent();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            player.setItemSlot(slot, ItemStack.EMPTY);
        }
        CuriosApi.getCuriosInventory(player).ifPresent(curios -> {
            for (int i = 0; i < 8; i++) {
                for (String slot : new String[]{"curio", "ring", "necklace", "hands", "charm", "belt", "back", "body", "head"}) {
                    curios.setEquippedCurio(slot, i, ItemStack.EMPTY);
                }
            }
        });
        for (MobEffectInstance effect : List.copyOf(player.getActiveEffects())) {
            player.removeEffect(effect.getEffect());
        }
        for (MobEffectInstance effect : List.copyOf(game.localPlayer.getActiveEffects())) {
            game.localPlayer.removeEffect(effect.getEffect());
        }
        player.stopUsingItem();
        player.setShiftKeyDown(false);
        player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        player.getPersistentData().getAllKeys().removeIf(key -> key.startsWith("celestemod"));
        player.setHealth(player.getMaxHealth());
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0.0F;
        player.setOnGround(true);
        game.tick();
    }
}
