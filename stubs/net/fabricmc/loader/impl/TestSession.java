/*
 * Stand-in for the host (Fabric Loader), for the tests: when JUnit opens its session, the loader
 * boots with a fresh game directory and becomes the thread's context class loader, so JUnit loads
 * the tests, the mod and the game through it and the mixins apply as in the game.
 */
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public class TestSession implements LauncherSessionListener {

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            FabricLoaderImpl.INSTANCE.setGameDir(Files.createTempDirectory("szero-game"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread.currentThread().setContextClassLoader(FabricLoaderImpl.INSTANCE.boot());
    }
}
