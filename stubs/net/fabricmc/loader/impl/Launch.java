/*
 * Stand-in for the host (Fabric Loader): the start. Boots the loader (mixins included) and runs
 * the game's main class through the game's class loader. Arguments go to the game: --gameDir
 * <dir> (default "run") and --quickPlaySingleplayer to join the stand-in world at once.
 */
package net.fabricmc.loader.impl;

import java.nio.file.Path;
import java.util.List;

public final class Launch {

    private Launch() {
    }

    public static void main(String[] args) throws Exception {
        int gameDirIndex = List.of(args).indexOf("--gameDir");
        if (gameDirIndex >= 0) FabricLoaderImpl.INSTANCE.setGameDir(Path.of(args[gameDirIndex + 1]));
        ClassLoader loader = FabricLoaderImpl.INSTANCE.boot();
        Thread.currentThread().setContextClassLoader(loader);
        Class.forName("net.minecraft.Main", true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
