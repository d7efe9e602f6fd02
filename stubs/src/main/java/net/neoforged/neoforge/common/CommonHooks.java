// Stand-in for NeoForge's CommonHooks (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.common;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;

public class CommonHooks {
    public static LivingKnockBackEvent onLivingKnockBack(LivingEntity target, float strength, double ratioX, double ratioZ) {
        return NeoForge.EVENT_BUS.post(new LivingKnockBackEvent(target, strength, ratioX, ratioZ));
    }
}
