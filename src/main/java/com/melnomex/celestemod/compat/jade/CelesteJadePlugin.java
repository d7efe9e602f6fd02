/*
 * Registers Celeste's Jade tooltip providers with Jade's client-side registry. Four
 * resource-location UIDs name the providers and their config toggles. registerClient attaches each
 * provider singleton to the entity or block classes it should appear on, and each provider's
 * appendTooltip then filters further at runtime.
 */
package com.melnomex.celestemod.compat.jade;

import com.melnomex.celestemod.blocks.custom.CelesteHerbBlock;
import com.melnomex.celestemod.blocks.custom.CelesteHerbPotBlock;
import com.melnomex.celestemod.entity.npc.ArmsDealerEntity;
import com.melnomex.celestemod.entity.npc.MerchantEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/**
 * Jade finds this plugin class through this annotation.
 */
@WailaPlugin
public final class CelesteJadePlugin implements IWailaPlugin {
    /**
     * Each UID is both a provider's getUid result and the key that provider passes to
     * IPluginConfig.get.
     */
    static final ResourceLocation MOB_DEFENSE = ResourceLocation
            .fromNamespaceAndPath("celestemod", "mob_defense");
    static final ResourceLocation NPC_PROFESSION = ResourceLocation
            .fromNamespaceAndPath("celestemod", "npc_profession");
    static final ResourceLocation ZOMBIE_STATS = ResourceLocation
            .fromNamespaceAndPath("celestemod", "zombie_stats");
    static final ResourceLocation HERB_GROWTH = ResourceLocation
            .fromNamespaceAndPath("celestemod", "herb_growth");

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Declares the herb growth toggle, defaulting to on.
        registration.addConfig(HERB_GROWTH, true);
        // Bound to every LivingEntity, so the defense provider runs for any living target.
        registration.registerEntityComponent(
                CelesteMobDefenseProvider.INSTANCE, LivingEntity.class);
        // The same singleton is attached to both NPC classes, and it adds output only when the
        // entity is a ShopkeeperNpc.
        registration.registerEntityComponent(
                ArmsDealerProfessionProvider.INSTANCE, ArmsDealerEntity.class);
        registration.registerEntityComponent(
                ArmsDealerProfessionProvider.INSTANCE, MerchantEntity.class);
        registration.registerEntityComponent(
                CelesteZombieStatsProvider.INSTANCE, Zombie.class);
        // One herb provider instance serves both the plain herb block and the potted herb block.
        registration.registerBlockComponent(
                CelesteHerbGrowthProvider.INSTANCE, CelesteHerbBlock.class);
        registration.registerBlockComponent(
                CelesteHerbGrowthProvider.INSTANCE, CelesteHerbPotBlock.class);
    }
}
