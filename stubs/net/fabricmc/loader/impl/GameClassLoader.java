/*
 * Stand-in for the host (Fabric Loader): defines the game's and the mods' classes itself, each
 * passed through the Mixin transformer on the way, so the mixins apply as they would in the game.
 * Libraries (jars) and the loader itself stay with the parent.
 */
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class GameClassLoader extends ClassLoader {

    static {
        registerAsParallelCapable();
    }

    GameClassLoader(ClassLoader parent) {
        super("game", parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("net.fabricmc.loader.") || name.startsWith("net.fabricmc.api.")) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            byte[] bytes = readOwnClass(name);
            if (bytes == null) return super.loadClass(name, resolve);
            bytes = MixinService.transformer().transformClassBytes(name, name, bytes);
            Class<?> defined = defineClass(name, bytes, 0, bytes.length);
            if (resolve) resolveClass(defined);
            return defined;
        }
    }

    /** The untransformed bytes of a game or mod class, or null for library and JDK classes. */
    static byte[] readOwnClass(String name) throws ClassNotFoundException {
        URL url = FabricLoaderImpl.class.getClassLoader().getResource(name.replace('.', '/') + ".class");
        if (url == null || !"file".equals(url.getProtocol())) return null;
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
