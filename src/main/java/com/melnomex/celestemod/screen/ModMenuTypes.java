/*
 * Declares the mod's container menu types in one deferred register under the "celestemod"
 * namespace, each held by a holder that resolves once registration has run. The first three types
 * build their client menu from just a container id and the player inventory. The NPC dialogue,
 * shop and piggy bank types use a factory that also reads the extra data the server writes into
 * the open-menu packet.
 */
package com.melnomex.celestemod.screen;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {
    /**
     * Entries only become real once this register is attached to the mod event bus, and calling
     * get on a holder before then fails.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "celestemod");

    public static final DeferredHolder<MenuType<?>, MenuType<HellforgeMenu>> HELLFORGE = MENUS.register("hellforge",
            () -> new MenuType<>(HellforgeMenu::new, FeatureFlags.DEFAULT_FLAGS));
    public static final DeferredHolder<MenuType<?>, MenuType<LeadAnvilMenu>> LEAD_ANVIL = MENUS.register("lead_anvil",
            () -> new MenuType<>(LeadAnvilMenu::new, FeatureFlags.DEFAULT_FLAGS));
    public static final DeferredHolder<MenuType<?>, MenuType<RobeLoomMenu>> ROBE_LOOM = MENUS.register("robe_loom",
            () -> new MenuType<>(RobeLoomMenu::new, FeatureFlags.DEFAULT_FLAGS));
    /**
     * IMenuTypeExtension.create routes client-side construction through fromNetwork, so the buffer
     * layout read there must match what the server writes when opening the menu.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<NpcDialogueMenu>> NPC_DIALOGUE = MENUS.register("npc_dialogue",
            () -> IMenuTypeExtension.create(NpcDialogueMenu::fromNetwork));
    public static final DeferredHolder<MenuType<?>, MenuType<NpcShopMenu>> NPC_SHOP = MENUS.register("npc_shop",
            () -> IMenuTypeExtension.create(NpcShopMenu::fromNetwork));
    public static final DeferredHolder<MenuType<?>, MenuType<PiggyBankMenu>> PIGGY_BANK = MENUS.register("piggy_bank",
            () -> IMenuTypeExtension.create(PiggyBankMenu::fromNetwork));
}
