// Stand-in for Minecraft's DamageSources (not served by a registry): only what celestemod uses.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final RegistryAccess registries;
    private final Map<ResourceKey<DamageType>, Holder<DamageType>> fallback = new HashMap<>();

    public DamageSources(RegistryAccess registries) {
        this.registries = registries;
    }

    /**
     * When the registry is missing or lacks the key, this stub builds and caches a holder of its
     * own: the key's path becomes msgId, exhaustion is 0.1 and scaling is the default. Minecraft's
     * DamageSources instead looks the key up with getHolderOrThrow and fails.
     */
    private Holder<DamageType> holder(ResourceKey<DamageType> key) {
        try {
            Registry<DamageType> registry = registries.registryOrThrow(Registries.DAMAGE_TYPE);
            Optional<Holder.Reference<DamageType>> holder = registry.getHolder(key);
            if (holder.isPresent()) {
                return holder.get();
            }
        } catch (RuntimeException ignored) {
            // No damage type registry in this level: a plain type named after the key stands in.
        }
        return fallback.computeIfAbsent(key, k -> keyed(k, new DamageType(k.location().getPath(), 0.1F)));
    }

    private static Holder<DamageType> keyed(ResourceKey<DamageType> key, DamageType type) {
        return new Holder<>() {
            @Override
            public DamageType value() {
                return type;
            }

            @Override
            public Optional<ResourceKey<DamageType>> unwrapKey() {
                return Optional.of(key);
            }
        };
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(holder(key));
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity entity) {
        return new DamageSource(holder(key), entity);
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity) {
        return new DamageSource(holder(key), directEntity, causingEntity);
    }

    /**
     * Minecraft builds fixed sources like this one once and returns that same object each time,
     * but this stub makes a new DamageSource on every call.
     */
    public DamageSource inFire() {
        return source(DamageTypes.IN_FIRE);
    }

    public DamageSource freeze() {
        return source(DamageTypes.FREEZE);
    }

    public DamageSource fall() {
        return source(DamageTypes.FALL);
    }

    public DamageSource fellOutOfWorld() {
        return source(DamageTypes.FELL_OUT_OF_WORLD);
    }

    public DamageSource generic() {
        return source(DamageTypes.GENERIC);
    }

    public DamageSource magic() {
        return source(DamageTypes.MAGIC);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player);
    }

    public DamageSource mobProjectile(Entity projectile, LivingEntity thrower) {
        return source(DamageTypes.MOB_PROJECTILE, projectile, thrower);
    }

    public DamageSource arrow(Entity arrow, Entity causingEntity) {
        return source(DamageTypes.ARROW, arrow, causingEntity);
    }

    public DamageSource thrown(Entity directEntity, Entity causingEntity) {
        return source(DamageTypes.THROWN, directEntity, causingEntity);
    }

    public DamageSource indirectMagic(Entity directEntity, Entity causingEntity) {
        return source(DamageTypes.INDIRECT_MAGIC, directEntity, causingEntity);
    }

    public DamageSource thorns(Entity entity) {
        return source(DamageTypes.THORNS, entity);
    }

    public DamageSource explosion(Entity directEntity, Entity causingEntity) {
        return source(directEntity != null && causingEntity != null ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION,
                directEntity, causingEntity);
    }
}
