/*
 * Checks the defense damage pipeline on the host's server player and a zombie spawned for each
 * test, comparing the health a hit takes with DefenseDamageCalculator.calculate given the same
 * inputs. setUp ticks once, spawns a 1000-health zombie and sets the player's crit chance to zero.
 * Each change goes through base(), which queues the old value in restore, and tearDown replays
 * that queue newest first. seededLoss reseeds the target's random before the hit, and variedBy
 * draws from a fresh RandomSource with the same seed, so both sides use the same variance roll.
 * Damage numbers are read by reflection from the client's buffer.
 */
package com.melnomex.celestemod.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.client.damage.DamageNumberBuffer;
import com.melnomex.celestemod.client.damage.DamageNumbersClient;
import com.melnomex.celestemod.entity.projectile.BulletProjectile;
import com.melnomex.celestemod.entity.projectile.IceBladeProjectile;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.items.custom.IceBladeItem;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.damage.FirearmDamage;
import com.melnomex.celestemod.mechanics.defense.DefenseBalanceConfig;
import com.melnomex.celestemod.mechanics.defense.DefenseDamageCalculator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import host.Launcher;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J16: the DEFENSE pipeline on hits, penetration, magic resistance, crits, immunity and damage numbers. */
class DefenseTest {
    /**
     * Shared by seededLoss and variedBy, so the expected and the real variance come from the same
     * seed.
     */
    private static final long SEED = 1234L;
    private Launcher game;
    private ServerPlayer player;
    private Zombie zombie;
    /**
     * Undo actions added by base() and by tests; tearDown runs them in reverse and then empties
     * the list.
     */
    private final List<Runnable> restore = new ArrayList<>();

    @BeforeEach
    void setUp() throws ReflectiveOperationException {
        game = TestHost.game();
        player = game.player;
        // A tick brings the player's equipment modifiers up to date.
        game.tick();
        zombie = new Zombie(player.level());
        zombie.moveTo(1700.5D, 64.0D, 2.5D);
        player.level().addFreshEntity(zombie);
        // Max health is raised first because setHealth clamps to the maximum; 1000 keeps every hit
        // in these tests from killing the zombie.
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000.0D);
        zombie.setHealth(1000.0F);
        // No hit crits unless a test raises this itself; base() queues the old value for restore.
        base(player, ModAttributes.CRITICAL_CHANCE, 0.0D);
        // Emptied so lastNumber() sees only this test's damage numbers.
        buffer().clear();
    }

    @AfterEach
    void tearDown() {
        // Newest first, so an attribute changed twice goes back to its value before the test.
        restore.reversed().forEach(Runnable::run);
        restore.clear();
        zombie.discard();
        player.setHealth(player.getMaxHealth());
        // Clears invulnerability frames so the next test's first hit is not ignored.
        player.invulnerableTime = 0;
    }

    private void base(LivingEntity entity, Holder<Attribute> attribute, double value) {
        // Reads the old base value before it is overwritten; the queued lambda puts it back on the
        // same entity and attribute.
        double old = entity.getAttribute(attribute).getBaseValue();
        restore.add(() -> entity.getAttribute(attribute).setBaseValue(old));
        entity.getAttribute(attribute).setBaseValue(value);
    }

    private static DamageNumberBuffer buffer() throws ReflectiveOperationException {
        // BUFFER is a private static field, so it is read with setAccessible and get(null).
        Field field = DamageNumbersClient.class.getDeclaredField("BUFFER");
        field.setAccessible(true);
        return (DamageNumberBuffer) field.get(null);
    }

    /** The text of the newest damage number the client received. */
    private static String lastNumber() throws ReflectiveOperationException {
        // Stays null if the buffer is empty, so a caller such as endsWith would then throw.
        String last = null;
        for (DamageNumberBuffer.Entry entry : buffer().entries()) {
            last = entry.text.getString();
        }
        return last;
    }

    /** Health taken by one hit, with the target's variance roll fixed by the seed. */
    private static float seededLoss(LivingEntity target, Supplier<Boolean> hit) {
        // Full health and no invulnerability frames, so the returned difference is only this hit's
        // damage.
        target.setHealth(target.getMaxHealth());
        target.invulnerableTime = 0;
        target.getRandom().setSeed(SEED);
        // The Boolean result is ignored; lambdas around void calls just return true.
        hit.get();
        return target.getMaxHealth() - target.getHealth();
    }

    private static double variedBy(double damage) {
        // Factor 0.85 + r·0.3 lies in [0.85, 1.15); for r = 0.5 the factor is 1.0 and 8 damage
        // stays 8.
        return damage * (0.85D + RandomSource.create(SEED).nextDouble() * 0.3D);
    }

    @Test
    void defenseReducesAHitOnAPlayerAndTheClientShowsTheNumber() throws ReflectiveOperationException {
        base(player, ModAttributes.DEFENSE, 10.0D);
        player.setHealth(player.getMaxHealth());
        player.hurt(player.damageSources().generic(), 8.0F);
        // 8 against defense 10 at the normal-difficulty factor 0.75: 64 / 15.5 = 4.13, rounded.
        assertEquals(player.getMaxHealth() - 4.0F, player.getHealth());
        // The client's number is the same rounded 4, with no crit mark.
        assertEquals("4", lastNumber());
    }

    @Test
    void aProfiledZombiesHitOnHardLandsAsConfigured() {
        Difficulty difficulty = player.level().getDifficulty();
        // The restore entry is queued before the change, so Hard is undone even if an assertion
        // fails.
        restore.add(() -> player.level().getLevelData().setDifficulty(difficulty));
        player.level().getLevelData().setDifficulty(Difficulty.HARD);
        base(player, ModAttributes.DEFENSE, 10.0D);
        // The expected loss uses the zombie's 14 attack damage, varied by the seed and reduced by
        // defense 10 at the Hard player factor.
        base(zombie, Attributes.ATTACK_DAMAGE, 14.0D);
        // The host scales the hit by 1.5 for Hard and MobDamageEvents undoes it: the zombie's damage arrives as set.
        assertEquals(Math.round(DefenseDamageCalculator.calculate(variedBy(zombie.getAttributeValue(Attributes.ATTACK_DAMAGE)),
                        10.0D, DefenseBalanceConfig.playerDefenseFactor(Difficulty.HARD))),
                seededLoss(player, () -> zombie.doHurtTarget(player)));
    }

    @Test
    void armourPenetrationAndMagicResistanceChangeTheDefenseThatApplies() {
        base(player, ModAttributes.DEFENSE, 10.0D);
        // Both bullets have the zombie as owner and deal 8; only the ammo item differs. The musket
        // ball is expected with full defense 10, so the reduction to 6 comes from the meteor
        // bullet item.
        BulletProjectile meteorBullet = new BulletProjectile(player.serverLevel(), zombie,
                new ItemStack(ModItems.METEOR_BULLET.get()), 8.0F, 0.0D, 0.0D);
        BulletProjectile musketBall = new BulletProjectile(player.serverLevel(), zombie,
                new ItemStack(ModItems.MUSKET_BALL.get()), 8.0F, 0.0D, 0.0D);
        // A meteor bullet takes 4 off the defense.
        assertEquals(Math.round(DefenseDamageCalculator.calculate(variedBy(8.0D), 6.0D, 0.75D)),
                seededLoss(player, () -> player.hurt(FirearmDamage.source(meteorBullet, zombie), 8.0F)));
        assertEquals(Math.round(DefenseDamageCalculator.calculate(variedBy(8.0D), 10.0D, 0.75D)),
                seededLoss(player, () -> player.hurt(FirearmDamage.source(musketBall, zombie), 8.0F)));

        // Magic penetration 0.6 against resistance 0.2 leaves 60% of the defense.
        base(zombie, ModAttributes.MAGIC_PENETRATION, 0.6D);
        // indirectMagic names the zombie as both direct and causing entity, so its penetration
        // attribute applies to this hit.
        base(player, ModAttributes.MAGIC_RESISTANCE, 0.2D);
        assertEquals(Math.round(DefenseDamageCalculator.calculate(variedBy(8.0D), 6.0D, 0.75D)),
                seededLoss(player, () -> player.hurt(player.damageSources().indirectMagic(zombie, zombie), 8.0F)));
    }

    @Test
    void aCriticalHitDoublesTheDamageAfterDefense() throws ReflectiveOperationException {
        base(player, Attributes.ATTACK_DAMAGE, 20.0D);
        // A hit on the zombie uses factor 0.5, not the 0.75 used for hits on the player.
        double defense = zombie.getAttributeValue(ModAttributes.DEFENSE);
        double normal = DefenseDamageCalculator.calculate(variedBy(20.0D), defense, 0.5D);
        assertEquals(Math.round(normal), seededLoss(zombie, () -> {
            player.attack(zombie);
            return true;
        }));

        // Chance 1.0 forces the crit. The doubling comes after defense and is rounded last: normal
        // 4.4 gives round(8.8) = 9, not 2·4 = 8.
        base(player, ModAttributes.CRITICAL_CHANCE, 1.0D);
        assertEquals(Math.round(normal * 2.0D), seededLoss(zombie, () -> {
            player.attack(zombie);
            return true;
        }));
        // A trailing "!" marks a crit in the damage number.
        assertEquals(Math.round(normal * 2.0D) + "!", lastNumber());
    }

    @Test
    void projectilesThatRollTheirOwnCritsAreNotRolledAgain() throws ReflectiveOperationException {
        base(player, ModAttributes.CRITICAL_CHANCE, 1.0D);
        // The player owns the blade, and crit chance is already 1.0, so a second crit roll on the
        // thrown hit would surely crit.
        IceBladeProjectile blade = new IceBladeProjectile(player.serverLevel(), player,
                new IceBladeItem.Stats(10.0D, 0.0D, 0.0D, 20, 1.0D));
        zombie.hurt(player.damageSources().thrown(blade, player), 10.0F);
        // No trailing "!" means the shared crit roll did not run for this projectile.
        assertEquals(false, lastNumber().endsWith("!"));
    }

    @Test
    void aMobWithAbsolutePhysicalDefenseTakesNothingAndShowsImmune() throws ReflectiveOperationException {
        base(zombie, ModAttributes.ABSOLUTE_PHYSICAL_DEFENSE, 1.0D);
        float health = zombie.getHealth();
        zombie.hurt(player.damageSources().playerAttack(player), 10.0F);
        assertEquals(health, zombie.getHealth());
        // The damage number shows "Immune" instead of a zero.
        assertEquals("Immune", lastNumber());
    }
}
