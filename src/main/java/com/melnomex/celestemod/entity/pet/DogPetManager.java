/*
 * Ties one DogPetEntity to each player through a UUID stored in the player's persistent data, and
 * to the DOGAO effect that summon grants with no expiry. summon reuses a living pet in the owner's
 * level, or else replaces it. Every 20 ticks a player-tick handler runs maintain, which dismisses
 * the pet when the effect or owner state lapses and recreates a missing one. A stored respawn time
 * spaces out failed attempts. Logout, death and dimension change all clear the tags and remove the
 * pet. Death also removes the effect, and after a dimension change the pet is recreated at once if
 * the effect remains.
 */
package com.melnomex.celestemod.entity.pet;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "celestemod")
public final class DogPetManager {
    /**
     * Key for the current pet's UUID. DogPetEntity compares against it each tick and removes
     * itself when it no longer matches.
     */
    static final String PET_UUID_TAG = "celestemod.dog_pet_uuid";
    /**
     * Overworld game time before which maintain will not retry creation. A missing tag reads as 0,
     * so the retry happens at once.
     */
    static final String RESPAWN_AT_TAG = "celestemod.dog_pet_respawn_at";
    private static final int MAINTENANCE_INTERVAL_TICKS = 20;

    private DogPetManager() {}

    /**
     * Grants the effect only after a pet is confirmed or created; returns false when the owner is
     * dead or spectating, or creation fails.
     */
    public static boolean summon(ServerPlayer owner) {
        if (!owner.isAlive() || owner.isSpectator()) return false;

        DogPetEntity existing = findOwned(owner);
        // A pet in another level, or one that is not alive, is replaced rather than reused.
        if (existing != null && existing.level() == owner.serverLevel() && existing.isAlive()) {
            addBuff(owner);
            return true;
        }

        if (existing != null) {
            existing.dismissInPowder();
        }

        if (!createPet(owner)) {
            return false;
        }

        addBuff(owner);
        return true;
    }

    private static void addBuff(ServerPlayer owner) {
        // Duration -1 makes the effect infinite; it is not ambient, shows no particles and shows
        // its icon.
        owner.addEffect(new MobEffectInstance(
                CelesteEffects.DOGAO, -1, 0, false, false, true));
    }

    static boolean isCurrentPet(ServerPlayer owner, DogPetEntity pet) {
        CompoundTag data = owner.getPersistentData();
        return data.hasUUID(PET_UUID_TAG) && data.getUUID(PET_UUID_TAG).equals(pet.getUUID());
    }

    @Nullable
    public static DogPetEntity findOwned(ServerPlayer owner) {
        CompoundTag data = owner.getPersistentData();
        if (!data.hasUUID(PET_UUID_TAG)) return null;

        MinecraftServer server = owner.serverLevel().getServer();
        // Searches every level, since the stored pet may be in another dimension. Only a
        // non-removed DogPetEntity whose owner UUID matches is accepted.
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(data.getUUID(PET_UUID_TAG));
            if (entity instanceof DogPetEntity pet && !pet.isRemoved() && owner.getUUID().equals(pet.getOwnerUUID())) {
                return pet;
            }
        }
        return null;
    }

    public static void dismiss(ServerPlayer owner) {
        DogPetEntity pet = findOwned(owner);
        if (pet != null) pet.dismissInPowder();
        // The tags are removed even when no pet was found, so a later summon or maintain starts
        // fresh.
        owner.getPersistentData().remove(PET_UUID_TAG);
        owner.getPersistentData().remove(RESPAWN_AT_TAG);
    }

    static void maintain(ServerPlayer owner) {
        // Losing the effect, dying or becoming a spectator removes the pet and both tags.
        if (!owner.hasEffect(CelesteEffects.DOGAO) || !owner.isAlive() || owner.isSpectator()) {
            dismiss(owner);
            return;
        }

        DogPetEntity pet = findOwned(owner);
        if (pet != null && pet.level() == owner.serverLevel() && pet.isAlive()) return;

        if (pet != null) pet.dismissInPowder();
        // Creation is tried only once the throttle time has passed. Example: a failure at game
        // time 1000 stores 1020, so the next attempt is the first maintain run at or after 1020.
        if (gameTime(owner) >= owner.getPersistentData().getLong(RESPAWN_AT_TAG) && !createPet(owner)) {
            owner.getPersistentData().putLong(RESPAWN_AT_TAG, gameTime(owner) + MAINTENANCE_INTERVAL_TICKS);
        }
    }

    private static boolean createPet(ServerPlayer owner) {
        ServerLevel level = owner.serverLevel();
        DogPetEntity pet = ModEntities.DOG_PET.get().create(level);
        if (pet == null) return false;

        pet.setOwnerUUID(owner.getUUID());
        Vec3 center = owner.position();
        // Unlike the void rescue, these spots are checked only against the world border and
        // collisions; there is no solid-ground or chunk check.
        double[][] offsets = {
                {1.5D, 0.0D},
                {-1.5D, 0.0D},
                {0.0D, 1.5D},
                {0.0D, -1.5D},
                {0.7D, 0.7D},
                {-0.7D, -0.7D},
                {0.0D, 0.0D}
        };
        for (double[] offset : offsets) {
            pet.setPos(center.x + offset[0], center.y + 0.1D, center.z + offset[1]);
            if (level.getWorldBorder().isWithinBounds(pet.getBoundingBox())
                    && level.noCollision(pet)) {
                // If the level refuses the entity, failure is reported and no UUID is recorded.
                if (!level.addFreshEntity(pet)) return false;
                owner.getPersistentData().putUUID(PET_UUID_TAG, pet.getUUID());
                // Success clears the throttle, so a later loss of the pet can be repaired on the
                // next maintain run.
                owner.getPersistentData().remove(RESPAWN_AT_TAG);
                return true;
            }
        }
        return false;
    }

    private static long gameTime(ServerPlayer owner) {
        // Overworld time gives one clock across all dimensions, so the stored time stays
        // comparable after the owner changes level.
        return owner.serverLevel().getServer().overworld().getGameTime();
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer owner)) return;
        // Runs only when tickCount is a multiple of 20, roughly once per second per player.
        if (owner.tickCount % MAINTENANCE_INTERVAL_TICKS != 0) return;
        maintain(owner);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer owner) dismiss(owner);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer owner) {
            dismiss(owner);
            // Removing the effect keeps maintain from recreating a pet after death.
            owner.removeEffect(CelesteEffects.DOGAO);
        }
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer owner)) return;
        dismiss(owner);
        // dismiss has cleared the respawn time, so maintain creates the pet in the new level
        // straight away.
        if (owner.hasEffect(CelesteEffects.DOGAO)) {
            maintain(owner);
        }
    }
}
