package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.loot.ChristmasPresentLoot;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A present: using one opens it and gives a roll of the christmas present table. */
public class ChristmasPresentItem extends LootBagItem {
    public ChristmasPresentItem(Properties properties) {
        super(properties);
    }

    @Override
    protected void giveLoot(Level level, Player player) {
        ChristmasPresentLoot.giveOrDrop(level, player);
    }
}
