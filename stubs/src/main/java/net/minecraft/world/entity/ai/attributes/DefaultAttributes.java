// Stand-in for Minecraft's DefaultAttributes (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static Map<EntityType<? extends LivingEntity>, AttributeSupplier> suppliers;

    private DefaultAttributes() {
    }

    /**
     * Only five types get a supplier here, so getSupplier gives null for any other type not added
     * by put, while Minecraft's table covers every vanilla living entity type.
     */
    private static synchronized Map<EntityType<? extends LivingEntity>, AttributeSupplier> suppliers() {
        if (suppliers == null) {
            suppliers = new LinkedHashMap<>();
            suppliers.put(EntityType.ARMOR_STAND, LivingEntity.createLivingAttributes().build());
            suppliers.put(EntityType.PLAYER, Player.createAttributes().build());
            suppliers.put(EntityType.SLIME, Monster.createMonsterAttributes().build());
            suppliers.put(EntityType.ZOMBIE, Zombie.createAttributes().build());
            suppliers.put(EntityType.SKELETON, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25).build());
        }
        return suppliers;
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        return suppliers().get(type);
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return suppliers().containsKey(type);
    }

    public static synchronized void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        suppliers().put(type, supplier);
    }

    public static synchronized Map<EntityType<? extends LivingEntity>, AttributeSupplier> getAll() {
        return java.util.Collections.unmodifiableMap(new LinkedHashMap<>(suppliers()));
    }
}
