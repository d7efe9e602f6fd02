// Stand-in for Minecraft's ContainerData (not served by a registry): only what celestemod uses.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
