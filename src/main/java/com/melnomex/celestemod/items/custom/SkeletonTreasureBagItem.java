package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.mechanics.loot.SkeletonTreasureBagLoot;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The skeleton treasure bag: using one opens it and gives bones and maybe the Book of Skulls. */
public class SkeletonTreasureBagItem extends LootBagItem {
    public SkeletonTreasureBagItem(Properties properties) {
        super(properties);
    }

    @Override
    protected void giveLoot(Level level, Player player) {
        SkeletonTreasureBagLoot.giveOrDrop(player, SkeletonTreasureBagLoot.roll(level.random));
    }
}
