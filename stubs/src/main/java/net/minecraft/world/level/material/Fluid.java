// Stand-in for Minecraft's Fluid (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.material;

import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.fluids.FluidType;

public class Fluid {
    private final boolean source;
    private final int amount;
    private final int tickDelay;
    private final Supplier<Fluid> sameKind;
    private final Supplier<Item> bucket;
    private final Supplier<BlockState> legacyBlock;
    private final FluidType fluidType;
    private final FluidState defaultFluidState;

    protected Fluid(boolean source, int amount, int tickDelay, Supplier<Fluid> sameKind, Supplier<Item> bucket,
                    Supplier<BlockState> legacyBlock, String emptySound) {
        this.source = source;
        this.amount = amount;
        this.tickDelay = tickDelay;
        this.sameKind = sameKind;
        this.bucket = bucket;
        this.legacyBlock = legacyBlock;
        // Each Fluid gets its own FluidType; in NeoForge source and flowing forms share one type,
        // which also has a bucket-fill sound.
        this.fluidType = new FluidType(emptySound == null ? Map.of() : Map.of(SoundActions.BUCKET_EMPTY,
                SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(emptySound))));
        this.defaultFluidState = new FluidState(this, amount);
    }

    static Fluid empty() {
        return new Fluid(false, 0, 0, () -> null, () -> Items.AIR, () -> Blocks.AIR.defaultBlockState(), null);
    }

    public final FluidState defaultFluidState() {
        return defaultFluidState;
    }

    public FluidType getFluidType() {
        return fluidType;
    }

    public boolean isSource(FluidState state) {
        return source;
    }

    /**
     * Ignores the level; Minecraft's lava ticks faster in ultra-warm dimensions.
     */
    public int getTickDelay(LevelReader level) {
        return tickDelay;
    }

    public Item getBucket() {
        return bucket.get();
    }

    public boolean isSame(Fluid other) {
        return other == this || other != null && other == sameKind.get();
    }

    protected boolean isEmpty() {
        return amount == 0;
    }

    BlockState createLegacyBlock() {
        return legacyBlock.get();
    }
}
