/*
 * Tests the melee weapons' specials, each triggered the way a player would: a swing at the air
 * posted as a LeftClickEmpty event, a direct attack, a SPECIAL_KEY or WEAPON_ACTION_KEY press
 * through Arena.press, or item use. Most tests place a zombie a few blocks along x, trigger the
 * special and tick until its projectile should have arrived, then check that the zombie lost
 * health. Several also check that a second trigger within the cooldown adds nothing. Others check
 * the umbrella's fall braking, the return of the chakram and the phase blade along with the item's
 * record of its active projectile, and the attribute values set when a weapon is held.
 */
package com.melnomex.celestemod.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.client.ClientInputHandler;
import com.melnomex.celestemod.entity.projectile.EnchantedSwordBeamProjectile;
import com.melnomex.celestemod.entity.projectile.FallingStarProjectile;
import com.melnomex.celestemod.entity.projectile.FruitcakeChakramProjectile;
import com.melnomex.celestemod.entity.projectile.IceBladeProjectile;
import com.melnomex.celestemod.entity.projectile.LightsBaneSlashProjectile;
import com.melnomex.celestemod.entity.projectile.PhaseBladeProjectile;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.entity.projectile.StarAniseProjectile;
import com.melnomex.celestemod.items.custom.FruitcakeChakramItem;
import com.melnomex.celestemod.items.custom.KatanaItem;
import com.melnomex.celestemod.items.custom.PhaseBladeItem;
import com.melnomex.celestemod.items.custom.UmbrellaItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J35: the melee weapons' specials, driven by swings, the special and weapon-action keys and item use. */
class MeleeSpecialsTest {
    @BeforeEach
    void start() {
        Arena.game();
    }

    @AfterEach
    void cleanUp() {
        Arena.reset();
    }

    /** A swing at the air: the client sees LeftClickEmpty and tells the server. */
    private static void swingAtAir() {
        // Posts the event on the NeoForge bus with the client player as its subject.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(Arena.game().localPlayer));
    }

    @Test
    void enchantedSwordSwingFiresBeamThatHurts() {
        Arena.floorAndStand(3500, 3520);
        Arena.hold(new ItemStack(ModItems.ENCHANTED_SWORD.get()));
        Zombie zombie = Arena.mob(EntityType.ZOMBIE, 3508);
        swingAtAir();
        assertEquals(1, Arena.inArena(EnchantedSwordBeamProjectile.class).size());
        assertTrue(Arena.game().player.getCooldowns().isOnCooldown(ModItems.ENCHANTED_SWORD.get()));
        // A second swing within the cooldown must leave the count at one.
        swingAtAir();
        assertEquals(1, Arena.inArena(EnchantedSwordBeamProjectile.class).size(), "no second beam in the cooldown");
        // Six ticks to reach the zombie at x 3508; the beam is gone after the hit.
        Arena.game().tick(6);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
        assertTrue(Arena.inArena(EnchantedSwordBeamProjectile.class).isEmpty());
    }

    @Test
    void iceBladeSwingFiresBoltThatHurts() {
        Arena.floorAndStand(3500, 3520);
        Arena.hold(new ItemStack(ModItems.ICE_BLADE.get()));
        Zombie zombie = Arena.mob(EntityType.ZOMBIE, 3508);
        swingAtAir();
        assertEquals(1, Arena.inArena(IceBladeProjectile.class).size());
        Arena.game().tick(8);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
    }

    @Test
    void starfuryHitCallsStarOntoTheTarget() {
        Arena.floorAndStand(3540, 3560);
        Arena.hold(new ItemStack(ModItems.STARFURY.get()));
        Zombie zombie = Arena.mob(EntityType.ZOMBIE, 3550);
        // A direct server-side attack on the zombie, not a swing at the air.
        Arena.game().player.attack(zombie);
        // Health after the melee hit, so the star's damage shows as a further drop.
        float afterSwing = zombie.getHealth();
        assertEquals(1, Arena.inArena(FallingStarProjectile.class).size());
        // Clears the hurt immunity left by the melee hit, which would otherwise let the star's
        // damage be ignored.
        zombie.invulnerableTime = 0;
        Arena.game().tick(15);
        // The star may kill the zombie, so death also passes.
        assertTrue(zombie.getHealth() < afterSwing || zombie.isDeadOrDying(), "the star strikes the target");
    }

    @Test
    void lightsBaneSlashesTheNearEnemyOnlyWhenThereIsOne() {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3500, 3520);
        Item bane = ModItems.LIGHTS_BANE.get();
        Arena.hold(new ItemStack(bane));
        swingAtAir();
        assertTrue(Arena.inArena(LightsBaneSlashProjectile.class).isEmpty(), "no target, no slash");
        assertTrue(player.getCooldowns().isOnCooldown(bane), "a missed swing still costs the cooldown");
        // Cleared so the second swing is not blocked by the missed one's cooldown.
        player.getCooldowns().removeCooldown(bane);

        // A zombie at x 3502 gives the next swing a target.
        Zombie zombie = Arena.mob(EntityType.ZOMBIE, 3502);
        swingAtAir();
        assertEquals(1, Arena.inArena(LightsBaneSlashProjectile.class).size());
        Arena.game().tick(10);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
    }

    @Test
    void umbrellaOpensWithSpecialKeyAndSlowsTheFall() {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3500, 3505);
        ItemStack umbrella = Arena.hold(new ItemStack(ModItems.UMBRELLA.get()));
        Arena.press(ClientInputHandler.SPECIAL_KEY);
        assertTrue(UmbrellaItem.isOpen(umbrella));
        // The client's own copy of the held stack is open as well.
        assertTrue(UmbrellaItem.isOpen(Arena.game().localPlayer.getMainHandItem()), "the client toggles its copy");

        // Puts the player high in the air at y 80, falling at 0.8 blocks per tick with 10 blocks
        // of fall already counted.
        player.moveTo(3500.5, 80.0, 0.5);
        player.setOnGround(false);
        player.fallDistance = 10.0F;
        player.setDeltaMovement(0.0, -0.8, 0.0);
        Arena.game().tick();
        // One tick with the umbrella open leaves the vertical speed at exactly -0.06 and clears
        // the fall distance.
        assertEquals(-0.06, player.getDeltaMovement().y, 1e-9);
        assertEquals(0.0F, player.fallDistance);
        float health = player.getHealth();
        // causeFallDamage returns false and health is unchanged, so even a 12-block fall does no
        // harm while it is open.
        assertFalse(player.causeFallDamage(12.0F, 1.0F, player.damageSources().fall()));
        assertEquals(health, player.getHealth());

        Arena.press(ClientInputHandler.SPECIAL_KEY);
        assertFalse(UmbrellaItem.isOpen(umbrella));
        // The same falling speed as before, to compare against the open case.
        player.setDeltaMovement(0.0, -0.8, 0.0);
        Arena.game().tick();
        assertEquals(-0.8, player.getDeltaMovement().y, 1e-9, "closed, it no longer brakes");
    }

    @Test
    void chakramHitsOnTheWayOutAndComesBack() {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3500, 3530);
        Arena.hold(new ItemStack(ModItems.FRUITCAKE_CHAKRAM.get()));
        Zombie zombie = Arena.mob(EntityType.ZOMBIE, 3506);
        Arena.use();
        assertEquals(1, Arena.inArena(FruitcakeChakramProjectile.class).size());
        // The item keeps a record of this player's chakram in flight.
        assertNotNull(FruitcakeChakramItem.activeProjectile(player));
        Arena.game().tick(3);
        // Three ticks reach the zombie at x 3506.
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
        FruitcakeChakramProjectile chakram = Arena.inArena(FruitcakeChakramProjectile.class).getFirst();
        assertTrue(chakram.isReturning(), "a hit turns it around");

        // Only one in flight: another throw after the cooldown is refused while it is out.
        player.getCooldowns().removeCooldown(ModItems.FRUITCAKE_CHAKRAM.get());
        Arena.use();
        // Still one chakram: the second use made none.
        assertEquals(1, Arena.inArena(FruitcakeChakramProjectile.class).size());

        // Ten more ticks bring it back; afterwards no chakram remains and the player's record is
        // cleared.
        Arena.game().tick(10);
        assertTrue(Arena.inArena(FruitcakeChakramProjectile.class).isEmpty(), "caught again");
        assertNull(FruitcakeChakramItem.activeProjectile(player));
    }

    @Test
    void phaseBladeThrownLodgesAndIsRecalledByTheWeaponActionKey() {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3500, 3530);
        ItemStack blade = Arena.hold(new ItemStack(ModItems.BLUE_PHASE_BLADE.get()));
        // The weapon-action key throws the blade, and the stack records the thrown projectile's
        // UUID.
        Arena.press(ClientInputHandler.WEAPON_ACTION_KEY);
        PhaseBladeProjectile projectile = Arena.inArena(PhaseBladeProjectile.class).getFirst();
        assertEquals(projectile.getUUID(), PhaseBladeItem.activeProjectile(blade));

        // It flies ten ticks, drops and lodges in the floor, where it glows.
        Arena.game().tick(30);
        assertTrue(projectile.emitsLight(), "lodged");
        // Its height lies in [64.0, 64.1), resting on top of the floor.
        assertTrue(projectile.getY() >= 64.0 && projectile.getY() < 64.1, "on the floor: " + projectile.getY());

        // Lodged for longer than the 200-tick return allowance, it still flies back when recalled.
        Arena.game().tick(200);
        Arena.press(ClientInputHandler.WEAPON_ACTION_KEY);
        assertFalse(projectile.isRemoved(), "the recalled blade is on its way back");
        assertFalse(projectile.emitsLight());
        Arena.game().tick(30);
        assertTrue(projectile.isRemoved(), "collected by its owner");
        assertNull(PhaseBladeItem.activeProjectile(blade));
        // The same stack instance is still in hand, compared by reference.
        assertTrue(player.getMainHandItem() == blade);
    }

    @Test
    void fixedStatWeaponsAndBalancedVanillaSwordsSetTheHeldStats() {
        ServerPlayer player = Arena.game().player;
        // Base values with nothing yet held; later checks are measured against them.
        double reach = player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE);
        double critical = player.getAttributeValue(ModAttributes.CRITICAL_CHANCE);
        Arena.hold(new ItemStack(ModItems.KATANA.get()));
        // One tick after holding the weapon, the held stats are in effect.
        Arena.game().tick();
        assertEquals(KatanaItem.DAMAGE, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        // 0.14 over the player's base of 0.05 gives the 19% named in the message.
        assertEquals(critical + 0.14, player.getAttributeValue(ModAttributes.CRITICAL_CHANCE), 1e-6, "19% on the player's base 5%");
        assertEquals(1.0, player.getAttributeValue(Attributes.ATTACK_SPEED), 1e-6);

        Arena.hold(new ItemStack(ModItems.COPPER_SWORD.get()));
        Arena.game().tick();
        // Copper sword: damage 5, attack speed 1.6, and reach one block less than the base.
        assertEquals(5.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(1.6, player.getAttributeValue(Attributes.ATTACK_SPEED), 1e-6);
        assertEquals(reach - 1.0, player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-6);

        // The vanilla balance: final damage, whatever the sword's own modifiers said.
        Arena.hold(new ItemStack(Items.IRON_SWORD));
        Arena.game().tick();
        // Iron gives a final damage of 7 and diamond 9.
        assertEquals(7.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        Arena.hold(new ItemStack(Items.DIAMOND_SWORD));
        Arena.game().tick();
        assertEquals(9.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        Arena.hold(ItemStack.EMPTY);
        Arena.game().tick();
        // An empty hand is back to 1.0 damage.
        assertEquals(1.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
    }

    @Test
    void starAniseThrowSpendsOneAndHurts() {
        ServerPlayer player = Arena.game().player;
        Arena.floorAndStand(3500, 3520);
        ItemStack anise = Arena.hold(new ItemStack(ModItems.STAR_ANISE.get(), 5));
        Zombie zombie = Arena.mob(EntityType.ZOMBIE, 3508);
        Arena.use();
        assertEquals(1, Arena.inArena(StarAniseProjectile.class).size());
        // One of five thrown leaves four.
        assertEquals(4, anise.getCount());
        assertTrue(player.getCooldowns().isOnCooldown(ModItems.STAR_ANISE.get()));
        Arena.use();
        // A second use within the cooldown throws nothing.
        assertEquals(4, anise.getCount(), "no throw in the cooldown");
        // Six ticks to reach the zombie at x 3508.
        Arena.game().tick(6);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
    }
}
