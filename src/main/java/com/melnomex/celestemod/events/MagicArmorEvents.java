/*
 * Keeps the stats of magic armor in step on server players. The item attribute event moves a magic
 * armor piece's defense from vanilla ARMOR onto the custom DEFENSE attribute while the defense
 * system config is on. Ticks, login, respawn and dimension changes call refresh. Refresh first
 * clears the legs and feet slots under a robe, then rewrites the per-profile defense modifiers and
 * the set-bonus modifiers, and finally clamps mana. Every player-side modifier goes through apply.
 * Apply removes a modifier whose amount is zero and writes it again only when its amount changes,
 * so repeating it every tick leaves the attribute unchanged.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.items.custom.MagicArmorItem;
import com.melnomex.celestemod.mechanics.armor.MagicArmorBonuses;
import com.melnomex.celestemod.mechanics.armor.MagicArmorProfile;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.mana.CelesteMana;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class MagicArmorEvents {
    /**
     * Fixed ids let apply replace the set-bonus modifier in place instead of stacking a new one on
     * each refresh.
     */
    public static final ResourceLocation SET_MANA_ID = id("magic_hat_robe_set_mana");
    public static final ResourceLocation SET_CRITICAL_ID = id("wizard_hat_robe_set_critical");

    private MagicArmorEvents() {
    }

    @SubscribeEvent
    public static void onAttributes(ItemAttributeModifierEvent event) {
        // Items other than magic armor keep their attribute modifiers untouched.
        if (!(event.getItemStack().getItem() instanceof MagicArmorItem armor)) return;
        if (!ServerConfig.DEFENSE_SYSTEM.get()) return;
        // The id removed here from ARMOR is the same id added below on DEFENSE, so the piece's
        // value moves from one attribute to the other and is not counted twice.
        event.removeModifier(
                Attributes.ARMOR,
                MagicArmorItem.defenseModifierId(armor.profile())
        );
        // A profile with zero or negative defense gets no DEFENSE modifier, and its ARMOR modifier
        // is still removed.
        if (armor.profile().defense() <= 0) return;
        event.addModifier(
                ModAttributes.DEFENSE,
                new AttributeModifier(
                        MagicArmorItem.defenseModifierId(armor.profile()),
                        armor.profile().defense(),
                        AttributeModifier.Operation.ADD_VALUE
                ),
                EquipmentSlotGroup.bySlot(armor.getEquipmentSlot())
        );
    }
    @SubscribeEvent
    public static void onEquipmentChanged(LivingEquipmentChangeEvent event) {
        // Only set bonuses are refreshed here; per-slot defense and slot rules are picked up by
        // the tick refresh.
        if (event.getEntity() instanceof ServerPlayer player) refreshSetBonuses(player);
    }

    @SubscribeEvent
    public static void beforeTick(PlayerTickEvent.Pre event) {
        // The Pre tick clears robe-blocked slots before the rest of the tick runs; the Post tick
        // below then does the full refresh.
        if (event.getEntity() instanceof ServerPlayer player) enforceRobeSlots(player);
    }

    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) refresh(player);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) refresh(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) refresh(player);
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) refresh(player);
    }

    /**
     * Only a robe-type profile in the chest slot blocks anything, and then only the legs and feet
     * slots; every other slot answers false.
     */
    public static boolean blocksSlot(Player player, EquipmentSlot slot) {
        MagicArmorProfile chestProfile = MagicArmorBonuses.profile(player.getItemBySlot(EquipmentSlot.CHEST));
        return chestProfile != null && chestProfile.isRobe() &&
                (slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET);
    }

    /**
     * Slots are cleared before bonuses are computed, so removed leg and foot items never count
     * toward a set. Mana is clamped last, after the MAX_MANA set-bonus modifier may have dropped.
     */
    public static void refresh(ServerPlayer player) {
        enforceRobeSlots(player);
        refreshEquippedDefense(player);
        refreshSetBonuses(player);
        CelesteMana.clamp(player);
    }

    private static void refreshSetBonuses(ServerPlayer player) {
        MagicArmorBonuses bonuses = MagicArmorBonuses.forEntity(player);
        apply(player.getAttribute(ModAttributes.MAX_MANA), SET_MANA_ID, bonuses.setMana());
        apply(player.getAttribute(ModAttributes.MAGIC_CRITICAL_CHANCE), SET_CRITICAL_ID, bonuses.setCriticalChance());
    }

    /**
     * Loops over every profile, not just the equipped ones, so a profile that was taken off gets
     * amount 0 and its modifier is removed. Only the head and chest count. Each equipped profile
     * lands on exactly one attribute: with defense 3 and the config off, ARMOR gets +3 and the
     * DEFENSE entry for that id is removed. If the helmet and chest share a profile, the shared id
     * yields a single modifier, not a sum.
     */
    public static void refreshEquippedDefense(Player player) {
        MagicArmorProfile helmet = MagicArmorBonuses.profile(player.getItemBySlot(EquipmentSlot.HEAD));
        MagicArmorProfile chest = MagicArmorBonuses.profile(player.getItemBySlot(EquipmentSlot.CHEST));
        boolean customDefenseEnabled = ServerConfig.DEFENSE_SYSTEM.get();
        for (MagicArmorProfile profile : MagicArmorProfile.values()) {
            ResourceLocation id = MagicArmorItem.defenseModifierId(profile);
            boolean equipped = profile == helmet || profile == chest;
            apply(
                    player.getAttribute(Attributes.ARMOR),
                    id,
                    equipped && !customDefenseEnabled ? profile.defense() : 0.0
            );
            apply(
                    player.getAttribute(ModAttributes.DEFENSE),
                    id,
                    equipped && customDefenseEnabled ? profile.defense() : 0.0
            );
        }
    }

    public static void enforceRobeSlots(ServerPlayer player) {
        // Checking LEGS alone is enough, since blocksSlot gives the same answer for legs and feet.
        if (!blocksSlot(player, EquipmentSlot.LEGS)) return;
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.isEmpty()) continue;
            // The slot is emptied before the stack goes back, so the item never exists in both
            // places; any part the inventory cannot take is dropped at the player.
            player.setItemSlot(slot, ItemStack.EMPTY);
            if (!player.getInventory().add(stack) && !stack.isEmpty()) player.drop(stack, false);
        }
    }

    /**
     * A player without the attribute is skipped. An amount of zero or less means remove. The
     * modifiers are transient, so they are not saved with the player and are rebuilt by the login
     * and respawn refreshes.
     */
    static void apply(AttributeInstance attribute, ResourceLocation id, double amount) {
        if (attribute == null) return;
        AttributeModifier current = attribute.getModifier(id);
        if (amount <= 0) {
            if (current != null) attribute.removeModifier(id);
            return;
        }
        if (current == null || current.amount() != amount) {
            attribute.addOrUpdateTransientModifier(
                    new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE)
            );
        }
    }

    /**
     * Every id here uses the celestemod namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("celestemod", path);
    }
}
