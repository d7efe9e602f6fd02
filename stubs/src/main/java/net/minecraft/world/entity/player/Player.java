// Stand-in for Minecraft's Player (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingGetProjectileEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Reports never creative or spectator, always right-handed, and saves only the selected hotbar
 * slot, not the inventory, food or abilities that Minecraft's player saves; hunger never ticks
 * here.
 */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns;
    protected FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private final String name;

    protected Player(Level level, BlockPos pos, float yRot, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        setUUID(uuid);
        this.name = name;
        this.cooldowns = createItemCooldowns();
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
        moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED)
                .add(Attributes.LUCK)
                .add(Attributes.BLOCK_INTERACTION_RANGE, 4.5)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 3.0);
    }

    protected ItemCooldowns createItemCooldowns() {
        return new ItemCooldowns();
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        if (!level().isClientSide && containerMenu != null && !containerMenu.stillValid(this)) {
            closeContainer();
            containerMenu = inventoryMenu;
        }
        cooldowns.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (getHealth() > 0.0F && !isSpectator()) {
            AABB area = getBoundingBox().inflate(1.0, 0.5, 1.0);
            for (Entity entity : level().getEntities(this, area, e -> !e.isRemoved())) {
                entity.playerTouch(this);
            }
        }
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** The main hand's speed on the block (1 for any item here), passed through BreakSpeed (-1 when canceled). */
    public float getDigSpeed(net.minecraft.world.level.block.state.BlockState state, BlockPos pos) {
        net.neoforged.neoforge.event.entity.player.PlayerEvent.BreakSpeed event = NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.PlayerEvent.BreakSpeed(this, state, 1.0F, pos));
        return event.isCanceled() ? -1.0F : event.getNewSpeed();
    }

    /** Whether breaking the block drops it: blocks that need no tool always do; passed through HarvestCheck. */
    public boolean hasCorrectToolForDrops(net.minecraft.world.level.block.state.BlockState state, Level level, BlockPos pos) {
        // The held item is never consulted, so a block that needs a tool drops only if a
        // HarvestCheck handler allows it; Minecraft also accepts a correct tool in the main hand.
        return NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.HarvestCheck(
                this, state, level, pos, !state.requiresCorrectToolForDrops())).canHarvest();
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public boolean isCreative() {
        return false;
    }

    @Override
    public boolean isSpectator() {
        return false;
    }

    /** Damage that scales with difficulty is scaled first: none on peaceful, min(a/2+1, a) on easy, x1.5 on hard. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (source.scalesWithDifficulty()) {
            amount = switch (level().getDifficulty()) {
                case PEACEFUL -> 0.0F;
                case EASY -> Math.min(amount / 2.0F + 1.0F, amount);
                case NORMAL -> amount;
                case HARD -> amount * 1.5F;
            };
        }
        // Damage scaled to zero on peaceful still reaches LivingEntity.hurt here; Minecraft's
        // player returns false for zero damage first.
        return super.hurt(source, amount);
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.is(DamageTypes.FELL_OUT_OF_WORLD);
    }

    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    public boolean mayUseItemAt(BlockPos pos, Direction facing, ItemStack stack) {
        return abilities.mayBuild;
    }

    public boolean canHarmPlayer(Player other) {
        // Teammates can never harm each other here, whatever the team's friendly-fire setting,
        // which Minecraft's player honors.
        return getTeam() == null || other.getTeam() == null || getTeam() != other.getTeam();
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    public float getLuck() {
        return (float) getAttributeValue(Attributes.LUCK);
    }

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    public boolean canInteractWithBlock(BlockPos pos, double distance) {
        double range = blockInteractionRange() + distance;
        // Measures to the block's centre, so reach comes out shorter than in Minecraft, which
        // measures to the nearest point of the block's cube.
        return getEyePosition().distanceToSqr(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5)) < range * range;
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled() || !target.isAttackable()) {
            return;
        }
        // Uses the full attack damage, with none of the cooldown scaling, enchantment bonus,
        // sprint knockback or sweep that Minecraft's player attack applies.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean vanillaCritical = fallDistance > 0.0F && !onGround() && !isInWater() && !isPassenger()
                && target instanceof LivingEntity;
        CriticalHitEvent critical = NeoForge.EVENT_BUS.post(new CriticalHitEvent(this, target, 1.5F, vanillaCritical));
        if (critical.isCriticalHit()) {
            damage *= critical.getDamageMultiplier();
        }
        if (target.hurt(damageSources().playerAttack(this), damage)) {
            float knockback = (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK);
            if (knockback > 0.0F && target instanceof LivingEntity living) {
                double yaw = Math.toRadians(getYRot());
                living.knockback(knockback * 0.5F, Math.sin(yaw), -Math.cos(yaw));
            }
            setLastHurtMob(target);
        }
    }

    /** A right click on an entity: EntityInteract (cancellable), then the entity's own interaction. */
    public net.minecraft.world.InteractionResult interactOn(Entity entity, net.minecraft.world.InteractionHand hand) {
        if (isSpectator()) {
            return net.minecraft.world.InteractionResult.PASS;
        }
        net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract(this, hand, entity));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        // Only mobs get their interaction here, and the held item is never tried on the entity
        // afterward as it is in Minecraft.
        return entity instanceof net.minecraft.world.entity.Mob mob ? mob.interact(this, hand) : net.minecraft.world.InteractionResult.PASS;
    }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    /**
     * throwRandomly is ignored and no velocity is given, so the item just appears below eye
     * height; Minecraft's player throws it forward or in a random direction.
     */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (retainOwnership) {
            item.setThrower(this);
        }
        if (!level().isClientSide) {
            if (captureDrops() != null) {
                captureDrops().add(item);
            } else {
                level().addFreshEntity(item);
            }
        }
        return item;
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    protected void dropEquipment() {
        if (!level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack stack = inventory.getItem(i);
                if (!stack.isEmpty()) {
                    drop(stack, true, false);
                    inventory.setItem(i, ItemStack.EMPTY);
                }
            }
        }
    }

    public void take(Entity entity, int quantity) {
    }

    public ItemStack getProjectile(ItemStack weapon) {
        if (!(weapon.getItem() instanceof ProjectileWeaponItem projectileWeapon)) {
            return ItemStack.EMPTY;
        }
        ItemStack found = ItemStack.EMPTY;
        Predicate<ItemStack> held = projectileWeapon.getSupportedHeldProjectiles();
        Predicate<ItemStack> all = projectileWeapon.getAllSupportedProjectiles();
        if (held.test(getOffhandItem())) {
            found = getOffhandItem();
        } else if (held.test(getMainHandItem())) {
            found = getMainHandItem();
        } else {
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack stack = inventory.getItem(i);
                if (all.test(stack)) {
                    found = stack;
                    break;
                }
            }
        }
        // When nothing matches, the event gets an empty stack; Minecraft's player hands one with
        // instabuild a plain arrow instead.
        return NeoForge.EVENT_BUS.post(new LivingGetProjectileEvent(this, weapon, found)).getProjectileItemStack();
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    public void awardStat(Stat<?> stat) {
        awardStat(stat, 1);
    }

    public void awardStat(Stat<?> stat, int amount) {
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            case BODY -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            case BODY -> {
            }
        }
    }

    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    @Override
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    @Override
    public boolean canFreeze() {
        return !abilities.invulnerable && super.canFreeze();
    }

    @Override
    public String getScoreboardName() {
        return name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    @Override
    protected void tickDeath() {
        deathTime++;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
