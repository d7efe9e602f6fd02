// Stand-in for Minecraft's LivingEntity (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.EffectCure;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private final Deque<DamageContainer> damageContainers = new ArrayDeque<>();
    private float health;
    private float absorptionAmount;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int hurtDuration;
    protected float lastHurt;
    protected boolean jumping;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float yBodyRot;
    public float yHeadRot;
    public float xxa;
    public float zza;
    private float speed;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    public boolean swinging;
    public InteractionHand swingingArm;

    protected LivingEntity(EntityType<? extends LivingEntity> entityType, Level level) {
        super(entityType, level);
        AttributeSupplier supplier = DefaultAttributes.hasSupplier(entityType)
                ? DefaultAttributes.getSupplier(entityType) : createLivingAttributes().build();
        this.attributes = new AttributeMap(supplier);
        setHealth(getMaxHealth());
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.GRAVITY)
                .add(Attributes.ATTACK_KNOCKBACK);
    }

    /**
     * Health lives in a plain field in this stub and nothing is defined for syncing, unlike
     * Minecraft, which registers health as synced entity data here.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        tickEffects();
        if (!level().isClientSide) {
            detectEquipmentUpdates();
        }
        updatingUsingItem();
        if (isDeadOrDying()) {
            tickDeath();
        }
        if (lastHurtByMob != null && tickCount - lastHurtByMobTimestamp > 100) {
            lastHurtByMob = null;
        }
        if (hurtTime > 0) {
            hurtTime--;
        }
        aiStep();
    }

    public void aiStep() {
        // The game moves a living entity once per tick through travel(); the stand-in's travel itself moves nothing.
        travel(new Vec3(xxa, 0.0D, zza));
    }

    public boolean isEffectiveAi() {
        return !level().isClientSide;
    }

    public void travel(Vec3 travelVector) {
    }

    /**
     * Empty in this stub, unlike Minecraft, which advances walkAnimation from the distance moved.
     */
    public void calculateEntityAnimation(boolean includeHeight) {
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    // Attributes

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    // Health

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public final float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        amount = event.isCanceled() ? 0.0F : event.getAmount();
        if (amount <= 0.0F) {
            return;
        }
        float current = getHealth();
        if (current > 0.0F) {
            setHealth(current + amount);
        }
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public void setAbsorptionAmount(float absorptionAmount) {
        this.absorptionAmount = Math.max(0.0F, absorptionAmount);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    public boolean isBaby() {
        return false;
    }

    /**
     * The scale attribute is ignored here, unlike Minecraft, which bases the result on that
     * attribute.
     */
    public float getScale() {
        return isBaby() ? 0.5F : 1.0F;
    }

    /**
     * This stub applies no knockback, shield blocking or hurt sound on a hit, unlike Minecraft's
     * hurt, which does all three.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) {
            return false;
        }
        DamageContainer container = new DamageContainer(source, amount);
        damageContainers.push(container);
        try {
            if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) {
                return false;
            }
            float dealt = container.getNewDamage();
            // Every source is held to this window in this stub, unlike Minecraft, which lets
            // sources tagged to bypass the cooldown through.
            if (invulnerableTime > 10) {
                if (dealt <= lastHurt) {
                    return false;
                }
                float skipped = container.modifyReduction(DamageContainer.Reduction.INVULNERABILITY, lastHurt);
                lastHurt = dealt;
                dealt = Math.max(0.0F, dealt - skipped);
            } else {
                lastHurt = dealt;
                invulnerableTime = 20;
                hurtDuration = 10;
                hurtTime = hurtDuration;
            }
            container.setNewDamage(dealt);
            actuallyHurt(source, dealt);
            if (source.getEntity() instanceof LivingEntity attacker) {
                setLastHurtByMob(attacker);
                attacker.setLastHurtMob(this);
            }
            markHurt();
            if (isDeadOrDying()) {
                die(source);
            }
            return true;
        } finally {
            damageContainers.pop();
        }
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) {
            return;
        }
        DamageContainer container = damageContainers.isEmpty() ? new DamageContainer(source, amount) : damageContainers.peek();
        // Only armor reduces damage in this stub, unlike Minecraft, which also takes off for
        // Resistance and protection enchantments and wears down the armor.
        float armorReduction = source.is(DamageTypeTags.BYPASSES_ARMOR) ? 0.0F : amount - getDamageAfterArmorAbsorb(amount);
        armorReduction = container.modifyReduction(DamageContainer.Reduction.ARMOR, armorReduction);
        container.setNewDamage(Math.max(0.0F, amount - armorReduction));
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        float damage = Math.max(0.0F, container.getNewDamage());
        float absorbed = container.modifyReduction(DamageContainer.Reduction.ABSORPTION, Math.min(getAbsorptionAmount(), damage));
        absorbed = Math.max(0.0F, Math.min(absorbed, damage));
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        float remaining = damage - absorbed;
        if (remaining > 0.0F) {
            setHealth(getHealth() - remaining);
        }
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
    }

    private float getDamageAfterArmorAbsorb(float damage) {
        double armor = getAttribute(Attributes.ARMOR) == null ? 0.0 : getAttributeValue(Attributes.ARMOR);
        double toughness = getAttribute(Attributes.ARMOR_TOUGHNESS) == null ? 0.0 : getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        if (armor <= 0.0) {
            return damage;
        }
        double breakdown = 2.0 + toughness / 4.0;
        double effective = Math.max(armor - damage / breakdown, armor * 0.2);
        effective = Math.min(effective, 20.0);
        return (float) (damage * (1.0 - effective / 25.0));
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        dead = true;
        // Only what the two drop hooks add is dropped here, with no loot-table roll or experience,
        // and recentlyHit only checks whether the last attacker was a player, unlike Minecraft's
        // recent-player-hit timer.
        if (level() instanceof ServerLevel serverLevel) {
            boolean recentlyHit = lastHurtByMob instanceof net.minecraft.world.entity.player.Player;
            List<ItemEntity> drops = new ArrayList<>();
            captureDrops(drops);
            try {
                dropCustomDeathLoot(serverLevel, source, recentlyHit);
                dropEquipment();
            } finally {
                captureDrops(null);
            }
            if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, recentlyHit)).isCanceled()) {
                for (ItemEntity drop : drops) {
                    serverLevel.addFreshEntity(drop);
                }
            }
        }
    }

    protected void dropEquipment() {
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    @Override
    public void kill() {
        // Uses the fell-out-of-world source, unlike Minecraft, which kills with its generic kill
        // source.
        hurt(damageSources().fellOutOfWorld(), Float.MAX_VALUE);
    }

    /**
     * Both sounds are null in this stub, unlike Minecraft, whose defaults are the generic hurt and
     * death sounds.
     */
    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    protected SoundEvent getDeathSound() {
        return null;
    }

    /**
     * Fixed at 1.0 here, unlike Minecraft, which varies the pitch randomly and raises it for
     * babies.
     */
    public float getVoicePitch() {
        return 1.0F;
    }

    public void knockback(double strength, double x, double z) {
        LivingKnockBackEvent event = CommonHooks.onLivingKnockBack(this, (float) strength, x, z);
        if (event.isCanceled()) {
            return;
        }
        strength = event.getStrength();
        x = event.getRatioX();
        z = event.getRatioZ();
        double resisted = strength * (1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        if (resisted > 0.0) {
            hasImpulse = true;
            double length = Math.sqrt(x * x + z * z);
            // A near-zero direction cancels the push in this stub, unlike Minecraft, which picks a
            // random direction instead.
            if (length < 1.0E-4) {
                return;
            }
            double kx = x / length * resisted;
            double kz = z / length * resisted;
            Vec3 motion = getDeltaMovement();
            setDeltaMovement(motion.x / 2.0 - kx, onGround() ? Math.min(0.4, motion.y / 2.0 + resisted) : motion.y, motion.z / 2.0 - kz);
        }
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtMob(Entity entity) {
        if (entity instanceof LivingEntity living) {
            this.lastHurtMob = living;
        }
    }

    public boolean canAttack(LivingEntity target) {
        return !(target instanceof net.minecraft.world.entity.player.Player player && player.getAbilities().invulnerable)
                && target.isAlive();
    }

    public boolean hasLineOfSight(Entity entity) {
        // Only compares levels, unlike Minecraft, which traces a ray and fails when blocks are in
        // the way or the target is out of range.
        return entity.level() == level();
    }

    protected int decreaseAirSupply(int air) {
        // Always takes one off, unlike Minecraft, which can skip the loss on some ticks for
        // entities with Respiration.
        return air - 1;
    }

    // Effects

    protected void tickEffects() {
        if (level().isClientSide) {
            return;
        }
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(instance.getEffect().value()) != instance) {
                continue;
            }
            // Ended effects are dropped without the expired event that NeoForge posts.
            if (!instance.tick(this, () -> {
            })) {
                activeEffects.remove(instance.getEffect().value());
                onEffectRemoved(instance);
            }
        }
    }

    public boolean canBeAffected(MobEffectInstance effect) {
        return true;
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffectEvent.Applicable applicable = NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, effect, source));
        boolean allowed = switch (applicable.getResult()) {
            case APPLY -> true;
            case DO_NOT_APPLY -> false;
            case DEFAULT -> canBeAffected(effect);
        };
        if (!allowed) {
            return false;
        }
        MobEffect key = effect.getEffect().value();
        MobEffectInstance existing = activeEffects.get(key);
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, existing == null ? null : new MobEffectInstance(existing), effect, source));
        if (existing == null) {
            activeEffects.put(key, effect);
            onEffectAdded(effect, source);
            return true;
        }
        if (existing.update(effect)) {
            onEffectUpdated(existing, true, source);
            return true;
        }
        return false;
    }

    protected void onEffectAdded(MobEffectInstance effect, Entity source) {
        if (!level().isClientSide) {
            effect.onEffectStarted(this);
            effect.getEffect().value().addAttributeModifiers(getAttributes(), effect.getAmplifier());
        }
    }

    protected void onEffectUpdated(MobEffectInstance effect, boolean forced, Entity source) {
        if (forced && !level().isClientSide) {
            MobEffect mobEffect = effect.getEffect().value();
            mobEffect.removeAttributeModifiers(getAttributes());
            mobEffect.addAttributeModifiers(getAttributes(), effect.getAmplifier());
        }
    }

    protected void onEffectRemoved(MobEffectInstance effect) {
        if (!level().isClientSide) {
            effect.getEffect().value().removeAttributeModifiers(getAttributes());
        }
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect.value());
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return Collections.unmodifiableCollection(activeEffects.values());
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance present = activeEffects.get(effect.value());
        if (present == null || NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, present, null)).isCanceled()) {
            return false;
        }
        MobEffectInstance removed = activeEffects.remove(effect.value());
        if (removed != null) {
            onEffectRemoved(removed);
            return true;
        }
        return false;
    }

    public boolean removeEffectsCuredBy(EffectCure cure) {
        if (level().isClientSide) {
            return false;
        }
        boolean any = false;
        // Every active effect is offered for removal whatever its cures, unlike NeoForge, which
        // only removes effects whose cures contain the given cure.
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance, cure)).isCanceled()) {
                continue;
            }
            activeEffects.remove(instance.getEffect().value());
            onEffectRemoved(instance);
            any = true;
        }
        return any;
    }

    // Equipment and hands

    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack previous = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            ItemStack current = getItemBySlot(slot);
            if (!ItemStack.matches(previous, current)) {
                NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, previous, current));
                if (!previous.isEmpty()) {
                    previous.forEachModifier(slot, (attribute, modifier) -> {
                        AttributeInstance instance = getAttribute(attribute);
                        if (instance != null) {
                            instance.removeModifier(modifier.id());
                        }
                    });
                }
                if (!current.isEmpty()) {
                    current.forEachModifier(slot, (attribute, modifier) -> {
                        AttributeInstance instance = getAttribute(attribute);
                        if (instance != null) {
                            instance.addOrUpdateTransientModifier(modifier);
                        }
                    });
                }
                lastEquipment.put(slot, current.copy());
            }
        }
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public boolean isHolding(Predicate<ItemStack> predicate) {
        return predicate.test(getMainHandItem()) || predicate.test(getOffhandItem());
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getItemBySlot(EquipmentSlot.MAINHAND) : getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    @Override
    public ItemStack getWeaponItem() {
        return getMainHandItem();
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    public void swing(InteractionHand hand) {
        swing(hand, false);
    }

    /**
     * Only the flags are set and updateSelf is ignored, unlike Minecraft, which also resets the
     * swing timer and sends the swing to watching players.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
        swinging = true;
        swingingArm = hand;
    }

    // Using items

    public boolean isUsingItem() {
        return !useItem.isEmpty() && useItemRemaining > 0;
    }

    public InteractionHand getUsedItemHand() {
        return usedItemHand;
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            LivingEntityUseItemEvent.Start event = NeoForge.EVENT_BUS.post(
                    new LivingEntityUseItemEvent.Start(this, stack, stack.getUseDuration(this)));
            if (event.isCanceled() || event.getDuration() < 0) {
                return;
            }
            useItem = stack;
            useItemRemaining = event.getDuration();
            usedItemHand = hand;
        }
    }

    protected void updatingUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        // A changed stack always stops use here, with no per-tick use event, unlike NeoForge,
        // which can let use continue on the new stack.
        if (getItemInHand(usedItemHand) != useItem) {
            stopUsingItem();
            return;
        }
        useItem.onUseTick(level(), this, useItemRemaining);
        // Items that are used on release also complete here, unlike Minecraft, which does not
        // auto-complete them.
        if (--useItemRemaining == 0 && !level().isClientSide) {
            completeUsingItem();
        }
    }

    /**
     * No finish event is posted here, unlike NeoForge's completeUsingItem.
     */
    protected void completeUsingItem() {
        InteractionHand hand = usedItemHand;
        ItemStack result = useItem.finishUsingItem(level(), this);
        if (result != useItem) {
            setItemInHand(hand, result);
        }
        stopUsingItem();
    }

    /**
     * No stop event is posted here, unlike NeoForge, where cancelling that event keeps
     * releaseUsing from running.
     */
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) {
            useItem.releaseUsing(level(), this, getUseItemRemainingTicks());
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, fallDistance, multiplier));
        if (event.isCanceled()) {
            return false;
        }
        // Uses a fixed three-block allowance, unlike Minecraft, which uses the safe-fall-distance
        // and fall-damage-multiplier attributes.
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage > 0) {
            hurt(source, damage);
            return true;
        }
        return false;
    }

    // Movement flags

    public boolean isFallFlying() {
        // Always false here, unlike Minecraft, which reads the entity's fall-flying flag.
        return false;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setXxa(float xxa) {
        this.xxa = xxa;
    }

    public void setZza(float zza) {
        this.zza = zza;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    /**
     * Only these four values are saved here, unlike Minecraft, which also saves effects and
     * attributes.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
        tag.putFloat("AbsorptionAmount", getAbsorptionAmount());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
        setAbsorptionAmount(tag.getFloat("AbsorptionAmount"));
    }
}
