/*
 * Defines a trader NPC that stays in the world permanently and greets a right-click with a
 * dialogue menu rather than the inherited trading. Construction makes it persistent, pushes the
 * inherited departure timer to its maximum, and on the server gives it one of five random
 * translatable names if unnamed. Each click builds an NpcInteractionSession on the server. That
 * session feeds both the menu created for the player and the opening data sent to the client, so
 * both sides begin from the same state.
 */
package com.melnomex.celestemod.entity.npc;

import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.screen.NpcDialogueMenu;
import com.melnomex.celestemod.screen.NpcInteractionSession;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class MerchantEntity extends WanderingTrader implements ShopkeeperNpc {
    public static final String PROFESSION_KEY = "entity.celestemod.merchant";

    /**
     * Translation keys, so the name renders in the client's language; the list size bounds the
     * random index below.
     */
    private static final List<String> RANDOM_NAME_KEYS = List.of(
            "entity.celestemod.merchant.name.alfred",
            "entity.celestemod.merchant.name.edmund",
            "entity.celestemod.merchant.name.felix",
            "entity.celestemod.merchant.name.milo",
            "entity.celestemod.merchant.name.rufus");

    public MerchantEntity(EntityType<? extends WanderingTrader> entityType, Level level) {
        super(entityType, level);
        setPersistenceRequired();
        // Integer.MAX_VALUE keeps the inherited WanderingTrader despawn countdown from reaching
        // zero in practice.
        setDespawnDelay(Integer.MAX_VALUE);
        // Skipped on the client, which gets the name from the server, and skipped when a name
        // already exists. Example: nextInt(5) yields 0 to 4, selecting one of the five keys.
        if (!level.isClientSide() && !hasCustomName()) {
            setCustomName(Component.translatable(RANDOM_NAME_KEYS.get(random.nextInt(RANDOM_NAME_KEYS.size()))));
        }
    }

    /**
     * Registers 25 health, 0.28 speed, 16 follow range, 0.5 knockback resistance and 50 DEFENSE
     * for this type.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 25.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.28D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5D)
                .add(ModAttributes.DEFENSE, 50.0D);
    }

    @Override
    public String shopId() {
        return "merchant";
    }

    @Override
    public String professionKey() {
        return PROFESSION_KEY;
    }

    @Override
    protected void registerGoals() {
        // Replaces the inherited goal list entirely because super is not called. The lowest number
        // has priority, so staying afloat comes before strolling or looking around.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(6, new RandomStrollGoal(this, 0.6D));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Client calls end here with SUCCESS; the menu opens only from the server branch.
        if (player.level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            // One session object is shared by the menu factory and writeOpeningData, keeping the
            // server menu and the client's opening data in step for this click.
            NpcInteractionSession session = new NpcInteractionSession(serverPlayer.serverLevel(), serverPlayer.getUUID(), getUUID());
            serverPlayer.openMenu(
                    new SimpleMenuProvider(
                            (containerId, inventory, menuPlayer) -> new NpcDialogueMenu(containerId, inventory, session),
                            getDisplayName()),
                    buffer -> NpcDialogueMenu.writeOpeningData(buffer, serverPlayer, session));
        }

        // Returned for every player type, and super is never called, so inherited trading cannot
        // start.
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Distance never makes this trader despawn.
        return false;
    }
}
