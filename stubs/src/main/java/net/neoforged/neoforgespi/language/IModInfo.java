// Stand-in for NeoForge SPI's IModInfo (not served by a registry): what celestemod reads of a mod container's info.
package net.neoforged.neoforgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    String getModId();

    String getDisplayName();

    ArtifactVersion getVersion();
}
