package com.melnomex.celestemod.events;

import com.melnomex.celestemod.config.BlocksConfig;
import com.melnomex.celestemod.network.tags.PickaxeTags;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

@EventBusSubscriber(modid = "celestemod")
public class PickaxeEvent {

    // Passar umas pickaxe de tier baixo em um tier maior ou em um bloco que elas
    // nao possam quebrar so reduz a velocidade delas com esse multiplicador
    private static final float INCORRECT_TIER_SPEED_MULTIPLIER = 0.5f;

    // Reduz a velocidade de quebra se o jogador estiver usando uma picareta com
    // um tier incorreto para o bloco
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        // Creative or instabuild players skip all three mining rules.
        if (player == null || shouldBypassMiningRules(player))
            return;

        ItemStack tool = player.getMainHandItem();
        BlockState state = event.getState();

        if (isIncorrectTier(tool, state)) {
            // Example: a speed of 8.0 becomes 4.0. The multiplier applies to whatever speed is
            // already set, so it stacks with other changes.
            event.setNewSpeed(event.getNewSpeed() * INCORRECT_TIER_SPEED_MULTIPLIER);
        }
    }

    // Define se uma picareta do mod consegue colher o bloco de acordo com o tier
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        Player player = event.getEntity();
        if (player == null || shouldBypassMiningRules(player))
            return;

        ItemStack tool = player.getMainHandItem();

        // Only mod pickaxes have their harvest result overridden. Other tools keep the result from
        // here, but onBlockDrops can still clear their drops under tier 1 rules.
        if (isAnyModPickaxe(tool)) {
            event.setCanHarvest(!isIncorrectTier(tool, event.getTargetBlock()));
        }
    }

    // Impede drops e xp orbs caso tente na força
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockDrops(BlockDropsEvent event) {
        // The event's tool is used rather than the current main hand, so the tool that broke the
        // block decides.
        if (!(event.getBreaker() instanceof Player player) || shouldBypassMiningRules(player))
            return;

        ItemStack tool = event.getTool();
        BlockState blockState = event.getState();

        if (isIncorrectTier(tool, blockState)) {
            // A forced break of a wrong-tier block gives no items and no experience.
            event.getDrops().clear();
            event.setDroppedExperience(0);
        }
    }

    private static boolean shouldBypassMiningRules(Player player) {
        return player.getAbilities().instabuild || player.isCreative();
    }

    private static boolean isIncorrectTier(ItemStack stack, BlockState state) {
        // ar nunca conta como tier incorreto
        if (state.isAir()) {
            return false;
        }

        // Meteorite blocks need the CAN_MINE_METEORITE item tag whatever the tier.
        if (state.is(PickaxeTags.Blocks.METEORITE_BLOCKS) && !stack.is(PickaxeTags.Items.CAN_MINE_METEORITE)) {
            return true;
        }

        // A stack can carry several level tags. It is incorrect if any one of those levels rejects
        // the block.
        if (check(stack, state, 1, PickaxeTags.Items.PICKAXES_LVL1, PickaxeTags.Blocks.INCORRECT_FOR_LVL1))
            return true;
        if (check(stack, state, 2, PickaxeTags.Items.PICKAXES_LVL2, PickaxeTags.Blocks.INCORRECT_FOR_LVL2))
            return true;
        if (check(stack, state, 3, PickaxeTags.Items.PICKAXES_LVL3, PickaxeTags.Blocks.INCORRECT_FOR_LVL3))
            return true;
        if (check(stack, state, 4, PickaxeTags.Items.PICKAXES_LVL4, PickaxeTags.Blocks.INCORRECT_FOR_LVL4))
            return true;
        if (check(stack, state, 5, PickaxeTags.Items.PICKAXES_LVL5, PickaxeTags.Blocks.INCORRECT_FOR_LVL5))
            return true;
        if (check(stack, state, 6, PickaxeTags.Items.PICKAXES_LVL6, PickaxeTags.Blocks.INCORRECT_FOR_LVL6))
            return true;
        if (check(stack, state, 7, PickaxeTags.Items.PICKAXES_LVL7, PickaxeTags.Blocks.INCORRECT_FOR_LVL7))
            return true;
        if (check(stack, state, 8, PickaxeTags.Items.PICKAXES_LVL8, PickaxeTags.Blocks.INCORRECT_FOR_LVL8))
            return true;
        if (check(stack, state, 9, PickaxeTags.Items.PICKAXES_LVL9, PickaxeTags.Blocks.INCORRECT_FOR_LVL9))
            return true;
        if (check(stack, state, 10, PickaxeTags.Items.PICKAXES_LVL10, PickaxeTags.Blocks.INCORRECT_FOR_LVL10))
            return true;
        if (check(stack, state, 11, PickaxeTags.Items.PICKAXES_LVL11, PickaxeTags.Blocks.INCORRECT_FOR_LVL11))
            return true;

        // ferramentas que nao sao picaretas do mod seguem as regras do tier 1
        if (!isAnyModPickaxe(stack)) {
            // An empty hand is also covered here, because an empty stack is never a mod pickaxe.
            return state.is(PickaxeTags.Blocks.INCORRECT_FOR_LVL1) || BlocksConfig.isBlacklisted(1, state.getBlock());
        }

        return false;
    }

    // verifica um tier: se a picareta tem a tag desse nivel, o bloco e incorreto
    // quando tem a tag de bloco do nivel ou esta na blacklist do nivel
    private static boolean check(ItemStack stack, BlockState state, int lvl, TagKey<Item> itemTag,
            TagKey<Block> blockTag) {
        if (stack.is(itemTag)) {
            return state.is(blockTag) || BlocksConfig.isBlacklisted(lvl, state.getBlock());
        }
        return false;
    }

    /**
     * An empty stack is never a mod pickaxe.
     */
    private static boolean isAnyModPickaxe(ItemStack stack) {
        if (stack.isEmpty())
            return false;
        return stack.is(PickaxeTags.Items.PICKAXES_LVL1) ||
                stack.is(PickaxeTags.Items.PICKAXES_LVL2) ||
                stack.is(PickaxeTags.Items.PICKAXES_LVL3) ||
                stack.is(PickaxeTags.Items.PICKAXES_LVL4) ||
                stack.is(PickaxeTags.Items.PICKAXES_LVL5) ||
                stack.is(PickaxeTags.Items.PICKAXES_LVL6) ||
                stack.is(PickaxeTags.Items.PICKAXES_LVL7) ||
                stack.is(PickaxeTags.Items.PICKAXES_LVL8) ||
                stack.is(PickaxeTags.Items.PICKAXES_LVL9) ||
                stack.is(PickaxeTags.Items.PICKAXES_LVL10) ||
                stack.is(PickaxeTags.Items.PICKAXES_LVL11);
    }
}
