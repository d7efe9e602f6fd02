/*
 * Implements a hand-held gun that, on use, finds a bullet in the player's inventory, spawns
 * projectiles on the server and applies cooldown, ammo use, sound and recoil feedback. Firing runs
 * through fire, which calls a fixed sequence of protected hooks (prepareShot, projectileCount,
 * projectileInaccuracy, createProjectile, projectileVelocity, shouldConsumeAmmo,
 * afterSuccessfulShot, firearmFeedback), so a subclass can change one stage without copying the
 * rest. Stats start from the constructor's base GunStats and get the stack's modifier bonuses in
 * effectiveStats. prepareShot then wraps them in a ShotProfile that the later hooks read. Once the
 * gun is off cooldown and ammo is found, the client just returns consume, while only the server
 * spawns, consumes ammo and sends packets.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.entity.projectile.BulletProjectile;
import com.melnomex.celestemod.events.CelesteAmmoReservation;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventory;
import com.melnomex.celestemod.mechanics.modifiers.ModifierBonuses;
import com.melnomex.celestemod.mechanics.modifiers.ModifierData;
import com.melnomex.celestemod.mechanics.ranged.RangedCriticalChance;
import com.melnomex.celestemod.mechanics.ranged.StaffCastingOrigin;
import com.melnomex.celestemod.network.FirearmFeedbackPayload;
import com.melnomex.celestemod.network.FirearmShotPayload;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public class RedRyderItem extends Item {

    private static final double MUSKET_BALL_REFERENCE_VELOCITY = 8.0D;
    private static final double DISPLAY_TO_MINECRAFT_VELOCITY = 0.4545454545454546D;

    private final GunStats baseStats;
    private final List<String> descriptionTranslationKeys;
    /**
     * Resolved through get() on each shot, not when the item is built.
     */
    private final Supplier<SoundEvent> firingSound;

    /**
     * Uses the default description key and the crossbow firing sound.
     */
    public RedRyderItem(GunStats baseStats, Properties properties) {
        this(baseStats, "tooltip.celestemod.red_ryder.line1", properties);
    }

    /**
     * A null key gives an empty description instead of a list holding null.
     */
    public RedRyderItem(GunStats baseStats, String descriptionTranslationKey, Properties properties) {
        this(baseStats, descriptionTranslationKey == null ? List.of() : List.of(descriptionTranslationKey), properties);
    }

    public RedRyderItem(GunStats baseStats, List<String> descriptionTranslationKeys, Properties properties) {
        this(baseStats, descriptionTranslationKeys, () -> SoundEvents.CROSSBOW_SHOOT, properties);
    }

    /**
     * The keys are copied into an immutable list, so later changes to the caller's list don't
     * reach tooltips; List.copyOf throws if the list or any key is null.
     */
    public RedRyderItem(GunStats baseStats,
                        List<String> descriptionTranslationKeys,
                        Supplier<SoundEvent> firingSound,
                        Properties properties) {
        super(properties);
        this.baseStats = baseStats;
        this.descriptionTranslationKeys = List.copyOf(descriptionTranslationKeys);
        this.firingSound = firingSound;
    }

    public GunStats baseStats() {
        return baseStats;
    }

    /**
     * Damage, knockback and crit add their bonus, use time divides by 1 + attackSpeed, and
     * velocity multiplies by 1 + velocity bonus. Example: use time 20 with attackSpeed 0.25 gives
     * round(20 / 1.25) = 16 ticks. Both multiplier floors of 0.05 keep the factor positive, and
     * the outer clamps keep damage, knockback and crit at or above zero, use time at least one
     * tick and velocity at least 0.1.
     */
    public GunStats effectiveStats(ItemStack itemStack) {
        ModifierBonuses bonuses = ModifierData.getBonuses(itemStack);
        double speedMultiplier = Math.max(0.05D, 1.0D + bonuses.attackSpeed());
        return new GunStats(
                Math.max(0.0D, baseStats.damage() + bonuses.attackDamage()),
                Math.max(0.0D, baseStats.knockback() + bonuses.knockback()),
                Math.max(0.0D, baseStats.criticalChance() + bonuses.criticalChance()),
                Math.max(1, (int) Math.round(baseStats.useTime() / speedMultiplier)),
                Math.max(0.1D, baseStats.velocity() * Math.max(0.05D, 1.0D + bonuses.velocity()))
        );
    }

    /**
     * Blank keys are dropped, so they add no tooltip line.
     */
    public List<Component> descriptionLines() {
        return descriptionTranslationKeys.stream()
                .filter(key -> !key.isBlank())
                .map(key -> Component.translatable(key).withStyle(ChatFormatting.GRAY))
                .map(Component.class::cast)
                .toList();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return fire(level, player, hand);
    }

    protected InteractionResultHolder<ItemStack> fire(Level level, Player player, InteractionHand hand) {
        ItemStack weapon = player.getItemInHand(hand);
        // Checked on both sides before the ammo search, so a cooling-down gun fails at once.
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(weapon);
        }

        // Ammo is matched by supportsAmmo. The lookup runs on the client too, so both sides fail
        // when nothing matches.
        CelesteSpecialInventory.AmmoSelection ammo = CelesteSpecialInventory.findAmmo(player, this::supportsAmmo).orElse(null);
        if (ammo == null) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("message.celestemod.gun.no_ammo"), true);
            }
            return InteractionResultHolder.fail(weapon);
        }

        // Only the server fires, and only when the found ammo is a BulletItem, whose stats are
        // added to the gun's. Otherwise the block is skipped and the method returns consume.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer && ammo.stack().getItem() instanceof BulletItem bullet) {
            // prepareShot runs once per trigger pull, so every projectile of this shot shares its
            // stats and cooldown.
            ShotProfile shotProfile = prepareShot(serverPlayer, weapon, effectiveStats(weapon));
            GunStats gunStats = shotProfile.stats();
            BulletItem.BulletStats bulletStats = bullet.stats();
            // Counts below one from a subclass are raised to one.
            int projectileCount = Math.max(1, projectileCount(serverPlayer, weapon, shotProfile));
            float inaccuracy = projectileInaccuracy(serverPlayer, weapon, shotProfile);
            int spawnedProjectiles = 0;
            // Resolved once and shared by all projectiles of the shot.
            double criticalChance = RangedCriticalChance.calculate(
                    serverPlayer,
                    weapon,
                    gunStats.criticalChance()
            );

            for (int index = 0; index < projectileCount; index++) {
                // Damage is gun plus bullet damage, e.g. 5 + 3 = 8, and knockback is summed the
                // same way.
                Projectile projectile = createProjectile(
                        serverPlayer,
                        ammo.stack(),
                        (float) (gunStats.damage() + bulletStats.damage()),
                        gunStats.knockback() + bulletStats.knockback(),
                        criticalChance
                );
                StaffCastingOrigin.shootFromHand(
                        projectile,
                        serverPlayer,
                        hand,
                        serverPlayer.getXRot(),
                        serverPlayer.getYRot(),
                        projectileVelocity(gunStats, bulletStats),
                        inaccuracy
                );
                // Only accepted entities count, so a shot whose projectiles were all refused fails
                // below.
                if (serverPlayer.serverLevel().addFreshEntity(projectile)) {
                    spawnedProjectiles++;
                }
            }

            if (spawnedProjectiles == 0) {
                // Returns before any ammo, cooldown, stat or feedback is applied.
                return InteractionResultHolder.fail(weapon);
            }

            // One ammo item per shot regardless of projectile count; creative players never use
            // ammo, and Ammo Reservation may spare it.
            if (!serverPlayer.getAbilities().instabuild && shouldConsumeAmmo(serverPlayer, weapon, ammo.stack(), shotProfile)
                    && CelesteAmmoReservation.ammoUse(1, serverPlayer) > 0) {
                ammo.consumeOne();
            }
            // Uses the profile's cooldown rather than raw use time, so prepareShot can shorten it.
            serverPlayer.getCooldowns().addCooldown(this, shotProfile.cooldownTicks());
            afterSuccessfulShot(serverPlayer, weapon, shotProfile);
            serverPlayer.awardStat(Stats.ITEM_USED.get(this));
            // Built from the real projectile count and inaccuracy; its volume and pitch also set
            // the sound below.
            FirearmFeedback feedback = firearmFeedback(serverPlayer, weapon, shotProfile, projectileCount, inaccuracy);
            applyFirearmFeedback(serverPlayer, hand, feedback);
            // A null player plays the sound to all nearby players, the shooter included.
            level.playSound(
                    null,
                    serverPlayer.getX(),
                    serverPlayer.getEyeY(),
                    serverPlayer.getZ(),
                    firingSound.get(),
                    SoundSource.PLAYERS,
                    feedback.soundVolume(),
                    feedback.soundPitch()
            );
        }

        return InteractionResultHolder.consume(weapon);
    }

    /**
     * Base behaviour: cooldown equals the modified use time and rhythm level is zero.
     */
    protected ShotProfile prepareShot(ServerPlayer player, ItemStack weapon, GunStats stats) {
        return new ShotProfile(stats, stats.useTime(), 0);
    }

    /**
     * Gives callers outside firing the profile the next shot would use, through the same
     * prepareShot.
     */
    public ShotProfile previewShot(ServerPlayer player, ItemStack weapon) {
        return prepareShot(player, weapon, effectiveStats(weapon));
    }

    /**
     * Returns a copy of the stack the next shot would use, or EMPTY, so callers can't change the
     * inventory through it.
     */
    public ItemStack previewAmmo(Player player) {
        return CelesteSpecialInventory.findAmmo(player, this::supportsAmmo)
                .map(selection -> selection.stack().copy())
                .orElse(ItemStack.EMPTY);
    }

    /**
     * Flare ammo is a BulletItem but is refused here.
     */
    protected boolean supportsAmmo(ItemStack ammo) {
        return ammo.getItem() instanceof BulletItem && !(ammo.getItem() instanceof FlareAmmoItem);
    }

    protected Projectile createProjectile(ServerPlayer shooter,
                                          ItemStack ammo,
                                          float damage,
                                          double knockback,
                                          double criticalChance) {
        return new BulletProjectile(shooter.serverLevel(), shooter, ammo, damage, knockback, criticalChance);
    }

    /**
     * Scales gun velocity by the ammo's total velocity over the reference of 8, then converts.
     * Example: gun 8 with ammo 10 gives 8 * 10 / 8 = 10, times 0.4545 ≈ 4.55.
     */
    protected float projectileVelocity(GunStats gunStats, BulletItem.BulletStats ammoStats) {
        double displayVelocity = gunStats.velocity() * ammoStats.totalVelocity() / MUSKET_BALL_REFERENCE_VELOCITY;
        return (float) (displayVelocity * DISPLAY_TO_MINECRAFT_VELOCITY);
    }

    /**
     * Hook called once per successful shot, after the cooldown is set.
     */
    protected void afterSuccessfulShot(ServerPlayer player, ItemStack weapon, ShotProfile shotProfile) {
    }

    protected int projectileCount(ServerPlayer player, ItemStack weapon, ShotProfile shotProfile) {
        return 1;
    }

    protected float projectileInaccuracy(ServerPlayer player, ItemStack weapon, ShotProfile shotProfile) {
        return 0.25F;
    }

    /**
     * Checked only for non-creative players; returning false keeps the ammo.
     */
    protected boolean shouldConsumeAmmo(ServerPlayer player, ItemStack weapon, ItemStack ammo, ShotProfile shotProfile) {
        return true;
    }

    /**
     * Example: knockback 2, one projectile, inaccuracy 0.25, use time 20 gives recoil 0.35 + 0.36
     * = 0.71, bloom 2 + 0.2 = 2.2, volume 0.72 + 0.12 + 0.04 = 0.88, pitch 1.0 and two smoke
     * puffs.
     */
    protected FirearmFeedback firearmFeedback(ServerPlayer player,
                                              ItemStack weapon,
                                              ShotProfile shotProfile,
                                              int projectileCount,
                                              float inaccuracy) {
        GunStats stats = shotProfile.stats();
        float recoil = (float) clamp(0.35D + stats.knockback() * 0.18D + Math.max(0, projectileCount - 1) * 0.15D, 0.30D, 3.25D);
        float bloom = (float) clamp(2.0D + inaccuracy * 0.80D + Math.max(0, projectileCount - 1), 2.0D, 18.0D);
        // Use times of 10 ticks or less fix a quieter, higher sound and a single puff.
        boolean rapidFire = stats.useTime() <= 10;
        float volume = rapidFire ? 0.58F : (float) clamp(0.72D + stats.knockback() * 0.06D + projectileCount * 0.04D, 0.72D, 1.25D);
        float pitch = rapidFire ? 1.12F : projectileCount >= 3 ? 0.82F : 1.0F;
        // Three or more projectiles take precedence over rapid fire for smoke.
        int smokeCount = projectileCount >= 3 ? 3 : rapidFire ? 1 : 2;
        // Yaw recoil is 16% of pitch recoil.
        return new FirearmFeedback(recoil, recoil * 0.16F, bloom, smokeCount, volume, pitch);
    }

    private void applyFirearmFeedback(ServerPlayer player, InteractionHand hand, FirearmFeedback feedback) {
        Vec3 look = player.getLookAngle().normalize();
        Vec3 muzzle = StaffCastingOrigin.position(player, hand, 0.035D);
        // Example: recoil 0.71 gives power 0.60 + 0.39 ≈ 0.99.
        float power = (float) clamp(0.60D + feedback.recoilPitch() * 0.55D, 0.50D, 2.50D);
        // One payload, with a single random seed, goes to the shooter and every client tracking
        // them.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                player,
                new FirearmShotPayload(
                        player.getId(),
                        player.level().dimension().location(),
                        hand,
                        BuiltInRegistries.ITEM.getKey(this),
                        muzzle,
                        look,
                        power,
                        feedback.smokeCount(),
                        player.getRandom().nextLong()
                )
        );
        // A random yaw kick between minus and plus recoilYaw, sent only to the shooter along with
        // pitch recoil and bloom.
        float yawKick = (player.getRandom().nextFloat() * 2.0F - 1.0F) * feedback.recoilYaw();
        PacketDistributor.sendToPlayer(
                player,
                new FirearmFeedbackPayload(feedback.recoilPitch(), yawKick, feedback.crosshairBloom())
        );
    }

    /**
     * Expects minimum no greater than maximum, as every caller passes them.
     */
    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    @Override
    public void appendHoverText(ItemStack itemStack, TooltipContext tooltipContext, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        tooltipComponents.addAll(descriptionLines());
    }

    /**
     * useTime is in ticks and is the default cooldown; velocity is scaled by ammo velocity in
     * projectileVelocity.
     */
    public record GunStats(double damage, double knockback, double criticalChance, int useTime, double velocity) {
    }

    /**
     * rhythmLevel is 0 here; subclasses carry timing state in it to afterSuccessfulShot.
     */
    public record ShotProfile(GunStats stats, int cooldownTicks, int rhythmLevel) {
    }

    /**
     * Recoil and bloom go to the shooter's client, smoke to all tracking clients, and volume and
     * pitch to the firing sound.
     */
    public record FirearmFeedback(float recoilPitch, float recoilYaw, float crosshairBloom, int smokeCount, float soundVolume, float soundPitch) {
    }
}
