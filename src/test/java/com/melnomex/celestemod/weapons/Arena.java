package com.melnomex.celestemod.weapons;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.api.CelesteApi;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventoryAccess;
import com.melnomex.celestemod.mechanics.modifiers.ModifierApplier;
import com.melnomex.celestemod.mechanics.modifiers.ModifierBonuses;
import com.melnomex.celestemod.mechanics.modifiers.ModifierData;
import com.melnomex.celestemod.mechanics.modifiers.ModifierManager;

import host.Launcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/** The weapons tests' corner of the overworld (x 3500..3900): a floor, the shared player, mobs, keys. */
final class Arena {
    static final int Z = 0;

    private Arena() {
    }

    static Launcher game() {
        return TestHost.game();
    }

    static ServerLevel level() {
        return game().player.serverLevel();
    }

    /** Dirt at y 63 under x0..x1 around z, and the shared player standing at x0 facing +x. */
    static void floorAndStand(int x0, int x1) {
        for (int x = x0; x <= x1; x++) {
            for (int z = Z - 2; z <= Z + 2; z++) {
                level().setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.DIRT.defaultBlockState());
            }
        }
        Player player = game().player;
        player.moveTo(x0 + 0.5, 64.0, Z + 0.5, -90.0F, 0.0F);
        player.setDeltaMovement(0, 0, 0);
        player.setOnGround(true);
    }

    /**
     * Puts the stack in the main hand of the server player and the same item in the client's (the
     * inventory sync). A weapon gets a modifier with no bonuses first, so the inventory's auto-roll
     * leaves its base stats.
     */
    static ItemStack hold(ItemStack stack) {
        if (ModifierApplier.isEligible(stack)) {
            ModifierData.setModifier(stack, ModifierManager.getApplicableModifiers(stack).getFirst(), ModifierBonuses.ZERO);
        }
        game().player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        game().localPlayer.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
        return stack;
    }

    static <T extends Mob> T mob(EntityType<T> type, double x) {
        T mob = type.create(level());
        mob.moveTo(x + 0.5, 64.0, Z + 0.5, 90.0F, 0.0F);
        mob.setOnGround(true);
        level().addFreshEntity(mob);
        return mob;
    }

    /** A press of a key mapping, seen by the next client tick, then its release on the tick after. */
    static void press(KeyMapping key) {
        key.setDown(true);
        game().tick();
        key.setDown(false);
        game().tick();
    }

    /** A right click in the air with the main hand, as the server's game mode handles it. */
    static void use() {
        Player player = game().player;
        game().player.gameMode.useItem(game().player, level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    static <T extends Entity> List<T> inArena(Class<T> type) {
        return level().getEntitiesOfClass(type, new AABB(3500, -64, -200, 3900, 400, 200), e -> true);
    }

    /**
     * Leaves the shared player and the area as found: no items, effects, cooldowns or weapon
     * timing tags, full mana and health, back at spawn; spawned entities discarded.
     */
    static void reset() {
        Player player = game().player;
        for (Player p : List.of(player, game().localPlayer)) {
            p.getInventory().clearContent();
            ((CelesteSpecialInventoryAccess) p).celestemod$getSpecialInventory().clearContent();
            p.stopUsingItem();
            p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            p.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        }
        for (MobEffectInstance effect : new ArrayList<>(player.getActiveEffects())) {
            player.removeEffect(effect.getEffect());
        }
        game().player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        player.setHealth(player.getMaxHealth());
        for (net.minecraft.world.item.Item item : BuiltInRegistries.ITEM) {
            player.getCooldowns().removeCooldown(item);
        }
        for (String key : List.copyOf(player.getPersistentData().getAllKeys())) {
            if (key.endsWith("_cooldown_until") || key.startsWith("celestemodRevolver")) {
                player.getPersistentData().remove(key);
            }
        }
        CelesteApi.mana().set(game().player, CelesteApi.mana().maximum(player));
        for (Entity entity : inArena(Entity.class)) {
            if (!(entity instanceof Player)) {
                entity.discard();
            }
        }
        game().tick();
        player.moveTo(0.5, 64.0, 0.5, 0.0F, 0.0F);
        player.setDeltaMovement(0, 0, 0);
        player.fallDistance = 0.0F;
        game().localPlayer.setXRot(0.0F);
        game().localPlayer.setYRot(0.0F);
    }
}
