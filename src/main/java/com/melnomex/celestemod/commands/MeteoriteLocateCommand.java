/*
 * Lists the nearest saved meteorite landing sites in the caller's dimension, with each site's
 * distance and whether its surroundings currently count as active. Sites come from
 * MeteoriteSiteData. The biome block count comes from MeteoriteArea, using radii and a threshold
 * from MeteoriteConfig. fullyLoaded tells a genuinely low count apart from chunks that are not
 * loaded.
 */
package com.melnomex.celestemod.commands;

import com.melnomex.celestemod.config.MeteoriteConfig;
import com.melnomex.celestemod.mechanics.meteor.MeteoriteArea;
import com.melnomex.celestemod.mechanics.meteor.MeteoriteSiteData;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/** Read-only diagnostics for saved meteorite landing areas in the invoking dimension. */
public final class MeteoriteLocateCommand {
    private MeteoriteLocateCommand() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> command() {
        return Commands.literal("locate")
                .requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(context -> locate(context.getSource()));
    }

    private static int locate(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        BlockPos origin = BlockPos.containing(source.getPosition());
        // A level without saved site data yields an empty list and is handled the same as having
        // no sites; 5 is passed as the limit to nearest.
        List<MeteoriteSiteData.Site> sites = MeteoriteSiteData.find(level)
                .map(data -> data.nearest(origin, 5))
                .orElse(List.of());

        // Returns 0 when there are no sites, so the command counts as failed.
        if (sites.isEmpty()) {
            source.sendFailure(Component.translatable("command.celestemod.meteor.locate.empty",
                    level.dimension().location().toString()));
            return 0;
        }

        source.sendSuccess(() -> Component.translatable("command.celestemod.meteor.locate.header",
                sites.size(), level.dimension().location().toString()), false);

        // Config values are read once per run and shared by every row.
        int threshold = MeteoriteConfig.MIN_BIOME_BLOCKS.get();
        int horizontal = MeteoriteConfig.BIOME_HORIZONTAL_RADIUS.get();
        int vertical = MeteoriteConfig.BIOME_VERTICAL_RADIUS.get();
        for (MeteoriteSiteData.Site site : sites) {
            BlockPos position = site.position();
            int count = MeteoriteArea.countNearby(level, position, horizontal, vertical, threshold);
            // A count below threshold is called inactive only when every chunk within the
            // horizontal radius is loaded. Otherwise the low count may come from unloaded chunks,
            // so the site is shown as unloaded.
            String status = count >= threshold
                    ? "active"
                    : fullyLoaded(level, position, horizontal) ? "inactive" : "unloaded";
            Component statusComponent = Component.translatable(
                    "command.celestemod.meteor.locate." + status, count, threshold);
            source.sendSuccess(() -> Component.translatable(
                    "command.celestemod.meteor.locate.row",
                    position.getX(), position.getY(), position.getZ(),
                    (int) Math.sqrt(position.distSqr(origin)),
                    statusComponent), false);
        }
        // Returns the number of sites listed.
        return sites.size();
    }

    /**
     * Checks only chunks that are already loaded; an inspection command avoids
     * loading or generating chunks.
     */
    static boolean fullyLoaded(ServerLevel level, BlockPos position, int horizontalRadius) {
        // Addition and subtraction bind tighter than >>, so each bound is (coordinate ± radius) >>
        // 4. The arithmetic shift floors negative values. For example, x = 100 with radius 20
        // gives chunks 5 to 7, and x = -1 maps to chunk -1.
        int minX = position.getX() - horizontalRadius >> 4;
        int maxX = position.getX() + horizontalRadius >> 4;
        int minZ = position.getZ() - horizontalRadius >> 4;
        int maxZ = position.getZ() + horizontalRadius >> 4;
        for (int chunkX = minX; chunkX <= maxX; chunkX++) {
            for (int chunkZ = minZ; chunkZ <= maxZ; chunkZ++) {
                // getChunkNow returns null for a chunk that is not loaded, so one missing chunk
                // makes the whole area count as not loaded.
                if (level.getChunkSource().getChunkNow(chunkX, chunkZ) == null) {
                    return false;
                }
            }
        }
        return true;
    }
}
