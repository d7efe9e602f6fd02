/*
 * Toggles the dog pet when used. If the player has the DOGAO effect, the effect is removed and the
 * pet dismissed. Otherwise DogPetManager is asked to summon it, and a refusal makes the use fail.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.pet.DogPetManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The dog whistle: calls the dog pet, or sends it away when it is already out. */
public class DogWhistleItem extends Item {
    public DogWhistleItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player instanceof ServerPlayer serverPlayer) {
            // DOGAO serves as the marker that the pet is out. The whistle does not ask
            // DogPetManager directly.
            if (serverPlayer.hasEffect(CelesteEffects.DOGAO)) {
                // The pet follows the buff, so both go together.
                serverPlayer.removeEffect(CelesteEffects.DOGAO);
                // Dismissing always succeeds from the whistle's view, so this branch never fails
                // the use.
                DogPetManager.dismiss(serverPlayer);
            } else if (!DogPetManager.summon(serverPlayer)) {
                return InteractionResultHolder.fail(stack);
            }
            // Awarded on the server for both a summon and a dismissal.
            player.awardStat(Stats.ITEM_USED.get(this));
        }
        // The whistle is never consumed. The client reports success without knowing the server's
        // outcome.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
