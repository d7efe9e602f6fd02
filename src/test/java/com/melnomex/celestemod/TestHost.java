package com.melnomex.celestemod;

import host.Launcher;

import java.nio.file.Path;

/** Starts the mod through the host launcher once per test JVM, in target/test-run. */
public final class TestHost {
    private TestHost() {
    }

    public static Launcher game() {
        return Launcher.start(Path.of("target", "test-run"));
    }
}
