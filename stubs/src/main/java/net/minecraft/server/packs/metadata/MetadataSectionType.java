// Stand-in for Minecraft's MetadataSectionType (not served by a registry): only what celestemod uses.
package net.minecraft.server.packs.metadata;

public class MetadataSectionType<T> {
}
