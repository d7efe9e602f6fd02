// Stand-in for Jade's IWailaClientRegistration (not served by a registry): only what celestemod uses.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;

public interface IWailaClientRegistration {
    void addConfig(ResourceLocation key, boolean defaultValue);

    void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> entityClass);

    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass);
}
