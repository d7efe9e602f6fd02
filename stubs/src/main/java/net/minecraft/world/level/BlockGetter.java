// Stand-in for Minecraft's BlockGetter (not served by a registry): only what celestemod uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    /**
     * Fixed to the overworld's range of -64 up to 320 for every getter here; in Minecraft the
     * height comes from the dimension.
     */
    default int getMinBuildHeight() {
        return -64;
    }

    default int getHeight() {
        return 384;
    }

    default int getMaxBuildHeight() {
        return getMinBuildHeight() + getHeight();
    }

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.subtract(from);
        if (delta.lengthSqr() > 1.0E-12) {
            int x = (int) Math.floor(from.x);
            int y = (int) Math.floor(from.y);
            int z = (int) Math.floor(from.z);
            int endX = (int) Math.floor(to.x);
            int endY = (int) Math.floor(to.y);
            int endZ = (int) Math.floor(to.z);
            int stepX = Integer.signum((int) Math.signum(delta.x));
            int stepY = Integer.signum((int) Math.signum(delta.y));
            int stepZ = Integer.signum((int) Math.signum(delta.z));
            double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / delta.x);
            double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / delta.y);
            double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / delta.z);
            double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? (x + 1 - from.x) : (from.x - x));
            double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? (y + 1 - from.y) : (from.y - y));
            double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? (z + 1 - from.z) : (from.z - z));
            int guard = 0;
            // Gives up after 4096 cells and falls through to a miss; Minecraft's block traversal
            // has no such step limit.
            while (guard++ < 4096) {
                BlockPos pos = new BlockPos(x, y, z);
                BlockHitResult hit = clipBlock(context, pos, from, to);
                if (hit != null) {
                    return hit;
                }
                if (x == endX && y == endY && z == endZ) {
                    break;
                }
                if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                    if (tMaxX > 1.0) {
                        break;
                    }
                    x += stepX;
                    tMaxX += tDeltaX;
                } else if (tMaxY < tMaxZ) {
                    if (tMaxY > 1.0) {
                        break;
                    }
                    y += stepY;
                    tMaxY += tDeltaY;
                } else {
                    if (tMaxZ > 1.0) {
                        break;
                    }
                    z += stepZ;
                    tMaxZ += tDeltaZ;
                }
            }
        }
        Direction facing = faceTowards(from.subtract(to));
        return BlockHitResult.miss(to, facing, BlockPos.containing(to.x, to.y, to.z));
    }

    private BlockHitResult clipBlock(ClipContext context, BlockPos pos, Vec3 from, Vec3 to) {
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        BlockState state = getBlockState(pos);
        VoxelShape shape = context.getBlockShape(state, this, pos);
        for (AABB box : shape.toAabbs()) {
            BlockHitResult hit = clipBox(box.move(pos), pos, from, to);
            if (hit != null && hit.getLocation().distanceToSqr(from) < bestDistance) {
                best = hit;
                bestDistance = hit.getLocation().distanceToSqr(from);
            }
        }
        FluidState fluid = getFluidState(pos);
        if (context.isFluidHit(fluid)) {
            AABB box = new AABB(0, 0, 0, 1, fluid.getHeight(this, pos), 1).move(pos);
            BlockHitResult hit = clipBox(box, pos, from, to);
            if (hit != null && hit.getLocation().distanceToSqr(from) < bestDistance) {
                best = hit;
            }
        }
        return best;
    }

    private static BlockHitResult clipBox(AABB box, BlockPos pos, Vec3 from, Vec3 to) {
        if (box.contains(from)) {
            return new BlockHitResult(from, faceTowards(from.subtract(to)), pos, true);
        }
        return box.clip(from, to).map(location -> {
            double eps = 1.0E-7;
            Direction face;
            if (Math.abs(location.x - box.minX) < eps) {
                face = Direction.WEST;
            } else if (Math.abs(location.x - box.maxX) < eps) {
                face = Direction.EAST;
            } else if (Math.abs(location.y - box.minY) < eps) {
                face = Direction.DOWN;
            } else if (Math.abs(location.y - box.maxY) < eps) {
                face = Direction.UP;
            } else if (Math.abs(location.z - box.minZ) < eps) {
                face = Direction.NORTH;
            } else {
                face = Direction.SOUTH;
            }
            return new BlockHitResult(location, face, pos, false);
        }).orElse(null);
    }

    private static Direction faceTowards(Vec3 v) {
        double ax = Math.abs(v.x);
        double ay = Math.abs(v.y);
        double az = Math.abs(v.z);
        if (ax >= ay && ax >= az) {
            return v.x >= 0 ? Direction.EAST : Direction.WEST;
        }
        if (ay >= az) {
            return v.y >= 0 ? Direction.UP : Direction.DOWN;
        }
        return v.z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
