/*
 * Implements a mana-powered staff that fires a projectile when its special key is pressed on the
 * server. onSpecialPressed checks two cooldowns, then mana, and builds the projectile through the
 * overridable createProjectile hook. It spawns the projectile and only then spends mana and starts
 * cooldowns. Damage, critical chance, knockback, mana cost, cooldown and launch speed each combine
 * the StaffStats record with gem bonuses read from the stack, plus magic-armor bonuses where a
 * player is given. The cooldown end is also stored as a game-time stamp in persistent data under a
 * key built from the staff id.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.api.CelesteApi;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.projectile.AmethystBoltProjectile;
import com.melnomex.celestemod.mechanics.armor.MagicArmorBonuses;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.modifiers.ModifierBonuses;
import com.melnomex.celestemod.mechanics.modifiers.ModifierData;
import com.melnomex.celestemod.mechanics.ranged.StaffCastingOrigin;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;
import com.melnomex.celestemod.mechanics.visual.ProjectileVisuals;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Subclasses change the projectile and cast sound through the protected hooks; every formula reads
 * the StaffStats given at construction.
 */
public class GemStaffItem extends Item implements CelesteSpecialItem {
    /**
     * Treated as the player's own critical chance and subtracted in createAttributes, so the held
     * staff's attribute total reads as its listed chance.
     */
    private static final double PLAYER_BASE_CRITICAL_CHANCE = 0.05D;
    /** Scales the staff's listed projectile speed into launch velocity. */
    private static final double PROJECTILE_SPEED_SCALE = 7.0D / 24.0D;
    private final String staffId;
    private final StaffStats stats;
    /**
     * Persistent-data key holding the game time at which this staff's cooldown ends; staffs
     * sharing an id share this stamp.
     */
    private final String cooldownUntilTag;

    public GemStaffItem(String staffId, StaffStats stats, Properties properties) {
        super(properties);
        this.staffId = staffId;
        this.stats = stats;
        this.cooldownUntilTag = "celestemod." + staffId + "_cooldown_until";
    }

    /** Returns this staff's base statistics. */
    public StaffStats baseStats() {
        return stats;
    }

    /** Returns the item-specific modifier and enchantment identifier. */
    public String staffId() {
        return staffId;
    }

    /** Exposes the final mana cost. */
    public int manaCost(Player player, ItemStack stack) {
        return getManaCost(player, stack);
    }

    /** Exposes the final base damage. */
    public float damage(Player player, ItemStack stack) {
        return calculateDamage(player, stack);
    }

    /** Exposes the final critical chance. */
    public double criticalChance(Player player, ItemStack stack) {
        return getCriticalChance(player, stack);
    }

    /** Builds the mainhand attribute modifiers for this staff's stats. */
    public static ItemAttributeModifiers createAttributes(String staffId, StaffStats stats) {
        // Each flat modifier is offset by the value assumed for the player (1.0 damage, 4.0 attack
        // speed, the 0.05 critical chance), so the totals read as the staff's listed stats;
        // knockback is added unchanged. Example: damage 8 and attack speed 1.5 give modifiers of
        // +7 and -2.5. Ids derive from staffId, so each staff gets distinct modifiers.
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(ResourceLocation.fromNamespaceAndPath("celestemod", staffId + "_base_attack_damage"),
                stats.damage() - 1.0D, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED,
                new AttributeModifier(ResourceLocation.fromNamespaceAndPath("celestemod", staffId + "_base_attack_speed"),
                stats.attackSpeed() - 4.0D, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_KNOCKBACK,
                new AttributeModifier(ResourceLocation.fromNamespaceAndPath("celestemod", staffId + "_base_knockback"),
                stats.knockback(), AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND)
                .add(ModAttributes.CRITICAL_CHANCE,
                new AttributeModifier(ResourceLocation.fromNamespaceAndPath("celestemod", staffId + "_base_critical_chance"),
                stats.criticalChance() - PLAYER_BASE_CRITICAL_CHANCE, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND)
                .build();
    }

    @Override
    public void onSpecialPressed(ServerPlayer player, InteractionHand hand) {
        Level level = player.level();
        ItemStack used = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(this)) {
            return;
        }
        if (isInServerCooldown(player)) {
            // Also honour the cooldown stored in the player's persistent data.
            return;
        }
        // Mana is only checked here and is spent after the projectile spawns, so a rejected spawn
        // costs no mana and starts no cooldown.
        int manaCost = getManaCost(player, used);
        if (!CelesteApi.mana().canSpend(player, manaCost)) {
            player.displayClientMessage(Component.translatable("message.celestemod.common.no_mana")
                    .withStyle(ChatFormatting.RED), true);
            level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_HIT,
                    SoundSource.PLAYERS, 0.55F, 0.7F);
            return;
        }
        // Damage, critical chance and knockback are computed at this moment and passed into the
        // projectile.
        Projectile projectile = createProjectile(level, player, used);
        StaffCastingOrigin.shootFromHand(projectile, player, hand, getProjectileSpeed(used));
        ServerLevel castLevel = player.serverLevel();
        if (!castLevel.addFreshEntity(projectile)) {
            return;
        }
        // Creative players skip spending here but must still have passed the canSpend check above.
        if (!player.isCreative() && !CelesteApi.mana().spend(player, manaCost)) {
            // Spending failed after spawning, so remove the projectile again.
            projectile.discard();
            return;
        }
        startCooldown(player, used);
        player.awardStat(Stats.ITEM_USED.get(this));
        level.playSound(null, player.blockPosition(), getCastSound(), SoundSource.PLAYERS,
                getCastSoundVolume(), getCastSoundPitch());
        // Six particles in the staff's trail colour appear at the projectile's position after
        // shootFromHand has moved it.
        Vec3 origin = projectile.position();
        ParticleEffects.emit(castLevel, ProjectileVisuals.gemParticle(stats.trailColor()),
                origin.x, origin.y, origin.z, 6, 0.035D, 0.035D, 0.035D, 0.05D);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // 72000 ticks is one hour at 20 ticks per second.
        return 72000;
    }

    /**
     * Default bolt receives this staff's damage, critical chance, knockback and both colours, plus
     * the staff id for its robe-enchantment setup.
     */
    protected Projectile createProjectile(Level level, ServerPlayer shooter, ItemStack stack) {
        AmethystBoltProjectile bolt = new AmethystBoltProjectile(level, shooter,
                calculateDamage(shooter, stack), getCriticalChance(shooter, stack), getKnockback(stack),
                stats.trailColor(), stats.coreColor());
        bolt.configureRobeEnchantment(staffId);
        return bolt;
    }

    protected SoundEvent getCastSound() {
        return SoundEvents.AMETHYST_BLOCK_CHIME;
    }

    protected float getCastSoundVolume() {
        return 0.85F;
    }

    protected float getCastSoundPitch() {
        return 1.25F;
    }

    /** Applies gem modifiers and the magic armor multiplier to the projectile damage. */
    protected float calculateDamage(Player player, ItemStack stack) {
        // Example: damage 10 with a +2 gem bonus and a 1.1 armor multiplier gives 13.2; a null
        // player uses multiplier 1.0, and the result is never negative.
        return (float) Math.max(0.0D, (stats.damage() + ModifierData.getBonuses(stack).attackDamage())
                * (player == null ? 1.0D : MagicArmorBonuses.damageMultiplier(player)));
    }

    /** Applies gem modifiers to the knockback. */
    protected double getKnockback(ItemStack stack) {
        return Math.max(0.0D, stats.knockback() + ModifierData.getBonuses(stack).knockback());
    }

    /** Uses the equipped mainhand stack's modifiers rather than assuming this class owns its ItemStack. */
    protected double getCriticalChance(Player player) {
        return getCriticalChance(player, player.getMainHandItem());
    }

    /**
     * Without a player, the staff-plus-gem chance is only clamped to 0–1; with one,
     * MagicArmorBonuses derives the final value from that sum.
     */
    protected double getCriticalChance(Player player, ItemStack stack) {
        if (player == null) {
            return Math.clamp(stats.criticalChance() + ModifierData.getBonuses(stack).criticalChance(),
                    0.0D, 1.0D);
        }
        return MagicArmorBonuses.criticalChance(player, stack,
                stats.criticalChance() + ModifierData.getBonuses(stack).criticalChance());
    }

    private int getManaCost(Player player, ItemStack stack) {
        // Clairvoyance lowers the mana cost by 2%.
        double clairvoyance = player != null && player.hasEffect(CelesteEffects.CLAIRVOYANCE)
                ? 0.98D : 1.0D;
        // Example: base cost 10, a -0.1 gem bonus and Clairvoyance give 10 × 0.9 × 0.98 = 8.82
        // before the armor adjustment; the result is never below 1 mana.
        double multiplier = (1.0D + ModifierData.getBonuses(stack).manaCost()) * clairvoyance;
        return Math.max(1, player == null ? MagicArmorBonuses.reducedCost(stats.manaCost() * multiplier, 0.0D)
                : MagicArmorBonuses.manaCost(player, stats.manaCost() * multiplier));
    }

    /** Returns the cooldown in ticks derived from the staff's attack speed. */
    public int getCooldownTicks(ItemStack stack) {
        ModifierBonuses bonuses = ModifierData.getBonuses(stack);
        // Attack speed is in casts per second, floored at 0.05, and ticks round up: 1.5 gives
        // ceil(13.33) = 14, and the floor caps the cooldown at 400 ticks.
        double attackSpeed = Math.max(0.05D, stats.attackSpeed() + bonuses.attackSpeed());
        return Math.max(1, (int) Math.ceil(20.0D / attackSpeed));
    }

    protected float getProjectileSpeed(ItemStack stack) {
        // The velocity bonus is a fraction: +0.25 on speed 12 gives 12 × 1.25 × 7/24 = 4.375; the
        // 0.05 floor keeps large negative bonuses from zeroing or reversing the shot.
        double multiplier = Math.max(0.05D, 1.0D + ModifierData.getBonuses(stack).velocity());
        return (float) (stats.projectileSpeed() * multiplier * PROJECTILE_SPEED_SCALE);
    }

    private boolean isInServerCooldown(ServerPlayer player) {
        // A missing key reads as 0, so a staff this player has never cast is never on server
        // cooldown.
        return player.serverLevel().getGameTime() < player.getPersistentData().getLong(cooldownUntilTag);
    }

    private void startCooldown(ServerPlayer player, ItemStack stack) {
        int cooldownTicks = getCooldownTicks(stack);
        player.getCooldowns().addCooldown(this, cooldownTicks);
        // Both cooldowns get the same length; the stamp is an absolute game time compared against
        // the same clock in isInServerCooldown.
        player.getPersistentData().putLong(cooldownUntilTag,
                player.serverLevel().getGameTime() + cooldownTicks);
    }

    /**
     * attackSpeed is in casts per second; projectileSpeed is scaled by PROJECTILE_SPEED_SCALE at
     * launch; trailColor feeds the projectile and particles, coreColor the projectile.
     */
    public record StaffStats(float damage, double knockback, int manaCost, double criticalChance,
            double attackSpeed, double projectileSpeed, int trailColor, int coreColor) {
    }
}
