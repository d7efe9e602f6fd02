// Stand-in for Maven's ArtifactVersion (maven-artifact is not on this classpath): the type IModInfo.getVersion returns.
package org.apache.maven.artifact.versioning;

public interface ArtifactVersion {
}
