package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.loot.HerbBagLoot;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A herb bag: using one opens it and gives its herbs and flowers. */
public class HerbBagItem extends LootBagItem {
    public HerbBagItem(Properties properties) {
        super(properties);
    }

    @Override
    protected void giveLoot(Level level, Player player) {
        HerbBagLoot.giveOrDrop(player, HerbBagLoot.roll(level.random));
    }
}
