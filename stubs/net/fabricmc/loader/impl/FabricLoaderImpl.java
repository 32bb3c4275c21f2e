/*
 * Stand-in for the host (Fabric Loader): reads each fabric.mod.json on the classpath, boots Mixin
 * with the mixin configs they name (handing the work on to sponge-mixin), loads the game and the
 * mods through GameClassLoader so the mixins apply, and calls the "client" entrypoints.
 */
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class FabricLoaderImpl implements FabricLoader {

    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final Map<String, JsonObject> mods = new HashMap<>();
    private final List<String> clientEntrypoints = new ArrayList<>();
    /**
     * A fixed relative "run" folder until setGameDir is called, whereas Fabric Loader takes the
     * game directory from the launch.
     */
    private Path gameDir = Path.of("run");
    private GameClassLoader classLoader;

    private FabricLoaderImpl() {
    }

    /** Reads the mods' metadata, boots Mixin and makes the loader for the game; runs once. */
    public synchronized GameClassLoader boot() {
        if (classLoader != null) return classLoader;
        classLoader = new GameClassLoader(FabricLoaderImpl.class.getClassLoader());
        MixinBootstrap.init();
        try {
            for (URL url : Collections.list(classLoader.getParent().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    mods.put(mod.get("id").getAsString(), mod);
                    if (mod.has("mixins")) {
                        for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
                    }
                    // Only "client" entrypoints are collected, and each must be a plain class name
                    // string. Fabric Loader also runs "main" entrypoints and accepts the object
                    // form with a value and an adapter, which getAsString here rejects by
                    // throwing.
                    if (mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has("client")) {
                        for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                            clientEntrypoints.add(entry.getAsString());
                        }
                    }
                }
            }
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Loader stand-in could not boot", e);
        }
        return classLoader;
    }

    /** Creates each "client" entrypoint through the game's class loader and starts it. */
    public void invokeClientEntrypoints() {
        for (String name : clientEntrypoints) {
            try {
                Object entrypoint = Class.forName(name, true, classLoader).getConstructor().newInstance();
                ((ClientModInitializer) entrypoint).onInitializeClient();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot start entrypoint " + name, e);
            }
        }
    }

    public GameClassLoader getClassLoader() {
        return classLoader;
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        JsonObject mod = mods.get(id);
        if (mod == null) return Optional.empty();
        String version = mod.get("version").getAsString();
        return Optional.of(() -> () -> () -> version);
    }
}
