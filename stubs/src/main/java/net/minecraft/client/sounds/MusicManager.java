// Stand-in for Minecraft's MusicManager (not served by a registry): the type Minecraft.getMusicManager() returns; keeps the current music, plays nothing.
package net.minecraft.client.sounds;

import net.minecraft.sounds.Music;

public class MusicManager {
    private Music playing;

    public void startPlaying(Music music) {
        this.playing = music;
    }

    public void stopPlaying(Music music) {
        if (playing == music) {
            playing = null;
        }
    }

    public boolean isPlayingMusic(Music music) {
        return playing == music;
    }
}
