// Stand-in for NeoForge's SoundActions (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.common;

public class SoundActions {
    public static final SoundAction BUCKET_EMPTY = SoundAction.get("bucket_empty");
}
