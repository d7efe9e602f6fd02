// Stand-in for Minecraft's FishingHook (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

public class FishingHook extends Projectile {
    public FishingHook(EntityType<? extends FishingHook> entityType, Level level) {
        super(entityType, level);
    }

    /** A bobber cast by the player, where it stands (the game casts it from the rod). */
    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        this(EntityType.FISHING_BOBBER, level);
        setOwner(player);
        setPos(player.getX(), player.getEyeY(), player.getZ());
    }

    /**
     * Reeling in with a fish on the hook: the catch (the vanilla fishing loot is a cod here) is
     * offered to ItemFishedEvent; cancelled, nothing is given, otherwise it drops at the hook.
     */
    public int retrieve(ItemStack rod) {
        if (level().isClientSide || !(getOwner() instanceof Player player)) {
            return 0;
        }
        List<ItemStack> catches = List.of(new ItemStack(Items.COD));
        ItemFishedEvent event = NeoForge.EVENT_BUS.post(new ItemFishedEvent(player, catches, onGround() ? 2 : 1, this));
        if (!event.isCanceled()) {
            for (ItemStack stack : catches) {
                level().addFreshEntity(new ItemEntity(level(), getX(), getY(), getZ(), stack));
            }
        }
        discard();
        return event.getRodDamage();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }
}
