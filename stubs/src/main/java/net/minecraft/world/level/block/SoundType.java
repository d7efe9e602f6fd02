// Stand-in for Minecraft's SoundType (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Each type holds only a place sound, named block.<name>.place; unlike Minecraft, there is no
 * volume, pitch, or break, step, hit or fall sound.
 */
public class SoundType {
    public static final SoundType AMETHYST = new SoundType("amethyst");
    public static final SoundType AMETHYST_CLUSTER = new SoundType("amethyst_cluster");
    public static final SoundType ANVIL = new SoundType("anvil");
    public static final SoundType DEEPSLATE = new SoundType("deepslate");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType GRAVEL = new SoundType("gravel");
    public static final SoundType LARGE_AMETHYST_BUD = new SoundType("large_amethyst_bud");
    public static final SoundType MEDIUM_AMETHYST_BUD = new SoundType("medium_amethyst_bud");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType NETHER_BRICKS = new SoundType("nether_bricks");
    public static final SoundType NETHER_ORE = new SoundType("nether_ore");
    public static final SoundType SCULK = new SoundType("sculk");
    public static final SoundType SMALL_AMETHYST_BUD = new SoundType("small_amethyst_bud");
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType WOOD = new SoundType("wood");

    private final SoundEvent placeSound;

    private SoundType(String name) {
        this.placeSound = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + name + ".place"));
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }
}
