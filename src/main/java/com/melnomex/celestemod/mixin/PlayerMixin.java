/*
 * Adds per-player Celeste state to Player: a special inventory, counts of used crystal hearts and
 * mana crystals, and mana data. Four accessor interfaces expose this state, so other code reaches
 * it by casting a Player. The state is persisted by hooking the end of the player's NBT save and
 * load. The parry kick combo is tried after server-side attacks.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.handlers.ParryHandler;
import com.melnomex.celestemod.mechanics.health.CrystalHeartDataAccess;
import com.melnomex.celestemod.mechanics.health.CrystalHeartHealth;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventory;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventoryAccess;
import com.melnomex.celestemod.mechanics.mana.CelesteMana;
import com.melnomex.celestemod.mechanics.mana.ManaCrystalDataAccess;
import com.melnomex.celestemod.mechanics.mana.ManaCrystalMana;
import com.melnomex.celestemod.mechanics.mana.ManaData;
import com.melnomex.celestemod.mechanics.mana.ManaDataAccess;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public class PlayerMixin implements CelesteSpecialInventoryAccess, CrystalHeartDataAccess,
        ManaCrystalDataAccess, ManaDataAccess {
    /**
     * Created once for each player instance and bound to that player. It is final, so loading
     * passes it to CelesteSpecialInventory.load instead of replacing it.
     */
    @Unique private final Container celeste$specialInventory = CelesteSpecialInventory.create((Player) (Object) this);
    @Unique private int celeste$crystalHeartsUsed;
    @Unique private int celeste$manaCrystalsUsed;
    @Unique private final ManaData celeste$mana = new ManaData();

    @Override
    public ManaData celestemod$getManaData() {
        return celeste$mana;
    }

    @Override
    public Container celestemod$getSpecialInventory() {
        return celeste$specialInventory;
    }

    @Override
    public int celestemod$getCrystalHeartsUsed() {
        return celeste$crystalHeartsUsed;
    }

    @Override
    public void celestemod$setCrystalHeartsUsed(int used) {
        celeste$crystalHeartsUsed = used;
    }

    @Override
    public int celestemod$getManaCrystalsUsed() {
        return celeste$manaCrystalsUsed;
    }

    @Override
    public void celestemod$setManaCrystalsUsed(int used) {
        // Clamped so the stored count stays within 0 to MAX_CRYSTALS. For example, -3 becomes 0,
        // and any value above the cap becomes the cap.
        celeste$manaCrystalsUsed = Math.clamp(used, 0, ManaCrystalMana.MAX_CRYSTALS);
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void celeste$saveSpecialInventory(CompoundTag compoundTag, CallbackInfo ci) {
        CompoundTag inventoryTag = new CompoundTag();
        Player player = (Player) (Object) this;
        CelesteSpecialInventory.save(celeste$specialInventory, inventoryTag, player.registryAccess());
        // An empty inventory tag and a zero heart count are not written. On load, a missing count
        // reads as 0, and a missing inventory tag leaves the container as it was created.
        if (!inventoryTag.isEmpty()) {
            compoundTag.put("CelesteSpecialInventory", inventoryTag);
        }
        if (celeste$crystalHeartsUsed > 0) {
            compoundTag.putInt("CelesteCrystalHeartsUsed", celeste$crystalHeartsUsed);
        }
        // The mana crystal count and the mana are written by their own classes into the same root
        // tag.
        ManaCrystalMana.save(player, compoundTag);
        CelesteMana.save(player, compoundTag);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void celeste$loadSpecialInventory(CompoundTag compoundTag, CallbackInfo ci) {
        Player player = (Player) (Object) this;
        if (compoundTag.contains("CelesteSpecialInventory", Tag.TAG_COMPOUND)) {
            CelesteSpecialInventory.load(
                    celeste$specialInventory,
                    compoundTag.getCompound("CelesteSpecialInventory"),
                    player.registryAccess(),
                    player);
        }
        // A missing or non-int value resets the count to 0 rather than keeping the previous value.
        celeste$crystalHeartsUsed = compoundTag.contains("CelesteCrystalHeartsUsed", Tag.TAG_INT)
                ? compoundTag.getInt("CelesteCrystalHeartsUsed") : 0;
        // Runs after the heart count is restored, so health is derived from the loaded count. Mana
        // is then loaded before the mana crystal count.
        CrystalHeartHealth.apply(player);
        CelesteMana.load(player, compoundTag);
        ManaCrystalMana.load(player, compoundTag);
    }

    /**
     * Attempts a parry kick combo after a server-side player attacks a living target.
     */
    @Inject(method = "attack", at = @At("TAIL"))
    private void celeste$tryParryKickCombo(Entity target, CallbackInfo ci) {
        Player player = (Player) (Object) this;
        // Only server players hitting living entities try the combo, so client-side attack calls
        // and non-living targets are ignored.
        if (player instanceof ServerPlayer serverPlayer
                && target instanceof LivingEntity living) {
            ParryHandler.tryKickCombo(serverPlayer, living);
        }
    }
}
