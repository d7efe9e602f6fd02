// Stand-in for Minecraft's EntityDataSerializers (not served by a registry): only what celestemod uses.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> BOOLEAN = value -> value;
    public static final EntityDataSerializer<Integer> INT = value -> value;
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = ItemStack::copy;
    public static final EntityDataSerializer<Vector3f> VECTOR3 = Vector3f::new;

    private EntityDataSerializers() {
    }
}
