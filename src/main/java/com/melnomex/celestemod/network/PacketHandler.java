/*
 * Registers each of the mod's custom payloads with NeoForge when the mod event bus fires
 * RegisterPayloadHandlersEvent. Each entry ties a payload's TYPE id to its CODEC and its static
 * handle method, and fixes its direction. playToServer payloads are accepted only from clients,
 * and playToClient ones only from the server. The TYPE ids must be distinct for the registrations
 * to coexist.
 */
package com.melnomex.celestemod.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "celestemod", bus = EventBusSubscriber.Bus.MOD)
public class PacketHandler {
	@SubscribeEvent
	public static void register(RegisterPayloadHandlersEvent event) {
		// The string is this registrar's network version, which NeoForge compares between client
		// and server. It needs a new value whenever a registered codec changes its wire format.
		PayloadRegistrar registrar = event.registrar("31");
		// Payloads sent from client to server are registered from here.
		registrar.playToServer(HookActionPayload.TYPE, HookActionPayload.CODEC, HookActionPayload::handle);
		registrar.playToServer(DrinkAllPotionsPayload.TYPE, DrinkAllPotionsPayload.CODEC, DrinkAllPotionsPayload::handle);
		registrar.playToServer(GravityPayload.TYPE, GravityPayload.CODEC, GravityPayload::handle);
		registrar.playToServer(TsunamiJumpPayload.TYPE, TsunamiJumpPayload.CODEC, TsunamiJumpPayload::handle);
		registrar.playToServer(SpecialActionPayload.TYPE, SpecialActionPayload.CODEC, SpecialActionPayload::handle);
		registrar.playToServer(WeaponActionPayload.TYPE, WeaponActionPayload.CODEC, WeaponActionPayload::handle);
		registrar.playToServer(IceBladeAttackPayload.TYPE, IceBladeAttackPayload.CODEC, IceBladeAttackPayload::handle);
		registrar.playToServer(CelestialSwordAttackPayload.TYPE, CelestialSwordAttackPayload.CODEC,
				CelestialSwordAttackPayload::handle);
		registrar.playToServer(PhaseBladeActionPayload.TYPE, PhaseBladeActionPayload.CODEC,
				PhaseBladeActionPayload::handle);
		registrar.playToServer(ParryPayload.TYPE, ParryPayload.CODEC, ParryPayload::handle);
		registrar.playToServer(ParryCancelPayload.TYPE, ParryCancelPayload.CODEC, ParryCancelPayload::handle);
		// Server-to-client payloads are registered from here on.
		registrar.playToClient(ConfigSyncPayload.TYPE, ConfigSyncPayload.CODEC, ConfigSyncPayload::handle);
		registrar.playToClient(FirearmFeedbackPayload.TYPE, FirearmFeedbackPayload.CODEC, FirearmFeedbackPayload::handle);
		registrar.playToClient(FirearmShotPayload.TYPE, FirearmShotPayload.CODEC, FirearmShotPayload::handle);
		registrar.playToClient(WorldProgressionSyncPayload.TYPE, WorldProgressionSyncPayload.CODEC,
				WorldProgressionSyncPayload::handle);
		registrar.playToClient(ParryFeedbackPayload.TYPE, ParryFeedbackPayload.CODEC, ParryFeedbackPayload::handle);
		registrar.playToClient(DamageNumberPayload.TYPE, DamageNumberPayload.CODEC, DamageNumberPayload::handle);
		registrar.playToClient(ProjectileImpactPayload.TYPE, ProjectileImpactPayload.CODEC,
				ProjectileImpactPayload::handle);
		registrar.playToClient(ParticleBatchPayload.TYPE, ParticleBatchPayload.CODEC, ParticleBatchPayload::handle);
		registrar.playToClient(MeteoriteBiomePayload.TYPE, MeteoriteBiomePayload.CODEC, MeteoriteBiomePayload::handle);
		registrar.playToClient(ManaSyncPayload.TYPE, ManaSyncPayload.CODEC, ManaSyncPayload::handle);
	}
}
