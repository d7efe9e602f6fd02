// Stand-in for Minecraft's StateDefinition (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block.state;

public class StateDefinition {
    public static class Builder<T, U> {
    }
}
