// Stand-in for NeoForge's FluidType (not served by a registry): the sounds and placement check celestemod reads.
package net.neoforged.neoforge.fluids;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.SoundAction;

public class FluidType {
    private final Map<SoundAction, SoundEvent> sounds;

    public FluidType(Map<SoundAction, SoundEvent> sounds) {
        this.sounds = Map.copyOf(sounds);
    }

    public SoundEvent getSound(FluidStack stack, SoundAction action) {
        return sounds.get(action);
    }

    public boolean isVaporizedOnPlacement(Level level, BlockPos pos, FluidStack stack) {
        return false;
    }
}
