/*
 * Profile-driven armor piece that equips into the slot its MagicArmorProfile names and carries
 * that profile's stat bonuses. The constructor builds the attribute modifiers once, through
 * createAttributes, before the item exists, so every stack shares them. Use, dispensers and
 * tooltips all read the same profile. defenseModifierId exposes the armor modifier's id so other
 * code can find it.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.armor.MagicArmorProfile;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;

public final class MagicArmorItem extends Item implements Equipable {
    private final MagicArmorProfile profile;

    public MagicArmorItem(Properties properties, MagicArmorProfile profile) {
        // Attributes are built from the profile argument because the field is not yet assigned
        // during the super call.
        super(properties.stacksTo(1).attributes(createAttributes(profile)));
        this.profile = profile;
        // Registering the vanilla armor dispense behavior lets a dispenser put this item straight
        // into a facing entity's slot.
        DispenserBlock.registerBehavior(this, ArmorItem.DISPENSE_ITEM_BEHAVIOR);
    }

    public MagicArmorProfile profile() {
        return profile;
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        return profile.slot();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Right-clicking swaps the held stack with whatever is worn in the profile's slot.
        return swapWithEquipmentSlot(this, level, player, hand);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Keys run line1 to lineN, for example "tooltip.celestemod.<textureId>.line2". A count of
        // zero or less adds nothing.
        for (int lineIndex = 1; lineIndex <= profile.tooltipLines(); lineIndex++) {
            tooltip.add(Component.translatable(
                            "tooltip.celestemod." + profile.textureId() + ".line" + lineIndex
                    ).withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Each stat becomes a modifier only when positive, so zero stats leave no empty modifier. The
     * slot group makes each bonus apply only while worn in the profile's slot.
     */
    private static ItemAttributeModifiers createAttributes(MagicArmorProfile profile) {
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(profile.slot());
        if (profile.defense() > 0) {
            builder.add(
                    Attributes.ARMOR,
                    modifier(profile, "defense", profile.defense()),
                    group
            );
        }
        if (profile.maxMana() > 0) {
            builder.add(
                    ModAttributes.MAX_MANA,
                    modifier(profile, "mana", profile.maxMana()),
                    group
            );
        }
        if (profile.magicDamage() > 0.0D) {
            builder.add(
                    ModAttributes.SPELL_POWER,
                    modifier(profile, "magic_damage", profile.magicDamage()),
                    group
            );
        }
        if (profile.magicCriticalChance() > 0.0D) {
            builder.add(
                    ModAttributes.MAGIC_CRITICAL_CHANCE,
                    modifier(profile, "magic_critical_chance", profile.magicCriticalChance()),
                    group
            );
        }
        return builder.build();
    }

    /**
     * This id matches the one modifier(profile, "defense", …) gives the armor bonus, so both must
     * keep the same "_defense" suffix.
     */
    public static ResourceLocation defenseModifierId(MagicArmorProfile profile) {
        return ResourceLocation.fromNamespaceAndPath(
                "celestemod",
                profile.textureId() + "_defense"
        );
    }

    /**
     * Ids take the form "celestemod:<textureId>_<stat>". The stat suffix keeps one profile's
     * modifiers from overwriting each other. ADD_VALUE adds the amount flatly to the attribute's
     * base.
     */
    private static AttributeModifier modifier(MagicArmorProfile profile, String stat, double amount) {
        return new AttributeModifier(
                ResourceLocation.fromNamespaceAndPath("celestemod", profile.textureId() + "_" + stat),
                amount,
                AttributeModifier.Operation.ADD_VALUE
        );
    }
}
