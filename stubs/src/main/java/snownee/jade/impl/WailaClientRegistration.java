// Stand-in for Jade's client registration (not served by a registry): keeps the providers registered per target class.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IJadeProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.impl.config.PluginConfig;

public final class WailaClientRegistration implements IWailaClientRegistration {
    private final Map<Class<?>, List<IEntityComponentProvider>> entityProviders = new LinkedHashMap<>();
    private final Map<Class<?>, List<IBlockComponentProvider>> blockProviders = new LinkedHashMap<>();
    private final PluginConfig config = new PluginConfig();

    public void loadPlugins(List<? extends IWailaPlugin> plugins) {
        for (IWailaPlugin plugin : plugins) {
            plugin.registerClient(this);
        }
    }

    @Override
    public void addConfig(ResourceLocation key, boolean defaultValue) {
        config.addConfig(key, defaultValue);
    }

    @Override
    public void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> entityClass) {
        entityProviders.computeIfAbsent(entityClass, key -> new ArrayList<>()).add(provider);
        config.addConfig(provider.getUid(), true);
    }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        blockProviders.computeIfAbsent(blockClass, key -> new ArrayList<>()).add(provider);
        config.addConfig(provider.getUid(), true);
    }

    public PluginConfig getConfig() {
        return config;
    }

    public Map<Class<?>, List<IEntityComponentProvider>> getEntityProviders() {
        return Map.copyOf(entityProviders);
    }

    public Map<Class<?>, List<IBlockComponentProvider>> getBlockProviders() {
        return Map.copyOf(blockProviders);
    }

    public List<IEntityComponentProvider> getEntityProviders(Entity entity) {
        return matching(entityProviders, entity);
    }

    public List<IBlockComponentProvider> getBlockProviders(Block block) {
        return matching(blockProviders, block);
    }

    public JadeTooltip entityTooltip(Entity entity) {
        JadeTooltip tooltip = new JadeTooltip();
        // This stub calls every provider whose registered class matches, even when that provider's
        // config key reads false. Jade itself skips providers that are switched off in its config.
        for (IEntityComponentProvider provider : getEntityProviders(entity)) {
            provider.appendTooltip(tooltip, () -> entity, config);
        }
        return tooltip;
    }

    public JadeTooltip blockTooltip(BlockState state) {
        JadeTooltip tooltip = new JadeTooltip();
        for (IBlockComponentProvider provider : getBlockProviders(state.getBlock())) {
            provider.appendTooltip(tooltip, () -> state, config);
        }
        return tooltip;
    }

    private static <P extends IJadeProvider> List<P> matching(Map<Class<?>, List<P>> providers, Object target) {
        Set<P> found = new LinkedHashSet<>();
        providers.forEach((type, list) -> {
            if (type.isInstance(target)) {
                found.addAll(list);
            }
        });
        List<P> sorted = new ArrayList<>(found);
        sorted.sort(Comparator.comparingInt(IJadeProvider::getDefaultPriority));
        return sorted;
    }
}
