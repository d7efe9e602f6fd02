/*
 * Keeps a client flag, set by server payloads, that marks the player as in the meteorite biome;
 * while it is set, the meteorite track replaces whatever music is selected. The payload, music and
 * tick handlers first call updateLevel, which stops the track and clears the flag whenever the
 * client level object changes. Unloading the tracked level resets the state the same way.
 */
package com.melnomex.celestemod.client.events;

import com.melnomex.celestemod.network.MeteoriteBiomePayload;
import com.melnomex.celestemod.sounds.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.Music;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.SelectMusicEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public final class MeteoriteBiomeClient {
    private static ClientLevel ownerLevel;
    private static boolean active;

    private MeteoriteBiomeClient() {}

    private static Music music() {
        // Builds a new Music on each call with delays of 100 to 200 and the replace-current flag
        // set; stopPlaying is handed one of these fresh instances.
        return new Music(ModSounds.METEORITE_MUSIC, 100, 200, true);
    }
    private static void updateLevel(ClientLevel level) {
        if (ownerLevel == level) return;
        if (active) Minecraft.getInstance().getMusicManager().stopPlaying(music());
        active = false;
        ownerLevel = level;
    }

    public static void receive(MeteoriteBiomePayload payload) {
        Minecraft mc = Minecraft.getInstance();
        updateLevel(mc.level);
        // A payload for another dimension is ignored here, so it cannot toggle the flag.
        if (mc.level == null || !mc.level.dimension().location().equals(payload.dimension())) return;
        // Stops the track only on a change from active to inactive; a repeated inactive payload
        // does nothing.
        if (active && !payload.active()) mc.getMusicManager().stopPlaying(music());
        active = payload.active();
    }

    @SubscribeEvent
    public static void onMusic(SelectMusicEvent event) {
        updateLevel(Minecraft.getInstance().level);
        if (active) event.setMusic(music());
    }

    // Resets the biome state as soon as the client level changes.
    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        updateLevel(Minecraft.getInstance().level);
    }

    @SubscribeEvent
    public static void onUnload(LevelEvent.Unload event) {
        // Only unloading the tracked level resets the state; updateLevel(null) also stops the
        // track if it was active.
        if (event.getLevel() == ownerLevel) updateLevel(null);
    }
}
