// Stand-in for Minecraft's ItemEntity (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

/**
 * Each tick it moves only by its current velocity, with no gravity, friction or merging with
 * nearby stacks as in Minecraft; age and pickup delay count as there.
 */
public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private static final int INFINITE_LIFETIME = -32768;

    private int age;
    private int pickupDelay;
    private UUID thrower;
    private UUID target;
    public int lifespan = LIFETIME;

    public ItemEntity(EntityType<? extends ItemEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Spawns with no velocity, unlike Minecraft, which gives a new item entity a small random
     * sideways push and an upward hop.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
        setYRot(random.nextFloat() * 360.0F);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ITEM, ItemStack.EMPTY);
    }

    public ItemStack getItem() {
        return getEntityData().get(DATA_ITEM);
    }

    public void setItem(ItemStack stack) {
        getEntityData().set(DATA_ITEM, stack);
    }

    @Override
    public void tick() {
        if (getItem().getItem().onEntityItemUpdate(getItem(), this)) {
            return;
        }
        if (getItem().isEmpty()) {
            discard();
            return;
        }
        super.tick();
        move(MoverType.SELF, getDeltaMovement());
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        if (age != INFINITE_LIFETIME) {
            age++;
        }
        if (!level().isClientSide && age >= lifespan) {
            discard();
        }
    }

    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide) {
            return;
        }
        ItemStack original = getItem().copy();
        TriState canPickup = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, this)).canPickup();
        if (canPickup.isFalse() || pickupDelay > 0 && !canPickup.isTrue()) {
            return;
        }
        if (target != null && !target.equals(player.getUUID())) {
            return;
        }
        ItemStack stack = getItem();
        int before = stack.getCount();
        if (player.getInventory().add(stack)) {
            NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player, this, original));
            player.take(this, before);
        }
        if (stack.isEmpty()) {
            discard();
        } else {
            setItem(stack);
        }
    }

    public int getAge() {
        return age;
    }

    public void setPickUpDelay(int pickupDelay) {
        this.pickupDelay = pickupDelay;
    }

    public void setDefaultPickUpDelay() {
        this.pickupDelay = 10;
    }

    public void setUnlimitedLifetime() {
        this.age = INFINITE_LIFETIME;
    }

    public void setThrower(Entity thrower) {
        this.thrower = thrower.getUUID();
    }

    public void setTarget(UUID target) {
        this.target = target;
    }

    /**
     * The stack itself is not written, so a reloaded item entity comes back empty and its next
     * tick discards it; Minecraft saves it under Item.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        if (thrower != null) {
            tag.putUUID("Thrower", thrower);
        }
        if (target != null) {
            tag.putUUID("Owner", target);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        if (tag.contains("PickupDelay")) {
            pickupDelay = tag.getShort("PickupDelay");
        }
        if (tag.hasUUID("Thrower")) {
            thrower = tag.getUUID("Thrower");
        }
        if (tag.hasUUID("Owner")) {
            target = tag.getUUID("Owner");
        }
    }
}
